/*
 * Runs a timed tile-swap puzzle on a square board. The bundled image is cut into gridSize by
 * gridSize tiles, shuffled, and shown as ImageViews chained with RelativeLayout rules. Two taps
 * pick a pair, and the pair slides past each other as animated copies on an overlay layer. When
 * the slide ends, the two views trade tags and bitmaps, and the board is checked for completion.
 * Each view's tag holds the tiles slot whose bitmap it shows and that tile's home index, and all
 * position logic reads them from there. A Handler carries move-count, countdown, completion and
 * time-up events to the optional listener, and each new level grows the grid by one.
 */
package com.drasadex.swappy.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasadex.swappy.R;
import com.drasadex.swappy.puzzle.Tile;
import com.drasadex.swappy.puzzle.TileSplitter;

import java.util.Collections;
import java.util.List;

public class Stage_17Image extends RelativeLayout implements
		View.OnClickListener {

	private RelativeLayout animLayer;
	private Bitmap sourceBitmap;
	private List<Tile> tiles;
	private ImageView[] tileViews;
	private ImageView firstSelected;
	private ImageView secondSelected;
	private int gridSize = 3;
	/**
	 * Cleared by onMeasure so the tiles are built once, on the first measure, when the board size
	 * is first known.
	 */
	private boolean firstLayout = true;
	/**
	 * Blocks taps while a swap runs, so the selection fields keep their values until the animation
	 * end reads them.
	 */
	private boolean animating = false;
	private int boardSize;
	private int tileSize;
	private int gap;
	private int minPadding;
	private int moveCount;
	private boolean solved;
	private boolean paused;

	private int countdown = 0;
	private boolean timeUp;

	private StageReceiver imageListener;
	
	public void setImageListener(StageReceiver imageListener) {
		this.imageListener = imageListener;
	}

	public Stage_17Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public Stage_17Image(Context context) {
		this(context, null);
	}

	public Stage_17Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	private void initLayout() {
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		// Only the smallest side padding enters the tile-size math and the overlay offsets.
		minPadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()),
				Math.min(getPaddingLeft(), getPaddingRight()));
		moveCount = 0;
		// handler is a field initializer, so it already exists here, and the first tick is posted
		// before the board is ever measured.
		startCountdown();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (firstLayout) {
			solved = false;
			timeUp = false;
			paused = false;
			firstLayout = false;
			// Children are added from inside the first measure pass, and later passes only refresh
			// boardSize.
			loadTiles();
			layoutTiles();
		}
		setMeasuredDimension(boardSize, boardSize);
	}

	private void loadTiles() {
		if (sourceBitmap == null) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.st_17);
		}
		tiles = TileSplitter.split(sourceBitmap, gridSize);
		Collections.shuffle(tiles);
	}

	private void layoutTiles() {
		// Space left after padding on both sides and gridSize - 1 gaps: a 600 px board with no
		// padding, a 9 px gap and a grid of 3 gives 600 - 18 = 582, so each tile is 194 px, and
		// integer division drops any remainder.
		int tileTotalSize = (boardSize - 2 * minPadding) - (gridSize - 1) * gap;
		tileSize = tileTotalSize / gridSize;
		tileViews = new ImageView[gridSize * gridSize];
		for (int i = 0; i < tileViews.length; i++) {
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);
			tile.setImageBitmap(tiles.get(i).getBitmap());
			// Ids start at 1 so the RIGHT_OF and BELOW rules can refer to earlier tiles by id.
			tile.setId(i + 1);
			// tag format: "<current index>-<home index>"
			tile.setTag(i + "-" + tiles.get(i).getIndex());
			tileViews[i] = tile;
			LayoutParams tileLayoutParams = new LayoutParams(tileSize, tileSize);
			if (i % gridSize != 0) {
				tileLayoutParams.leftMargin = gap;
				tileLayoutParams.addRule(RelativeLayout.RIGHT_OF,
						tileViews[i - 1].getId());
			}
			// True from the second row on, where each tile sits below the tile gridSize slots
			// back.
			if (i + 1 > gridSize) {
				tileLayoutParams.topMargin = gap;
				tileLayoutParams.addRule(RelativeLayout.BELOW,
						tileViews[i - gridSize].getId());
			}
			addView(tile, tileLayoutParams);
		}
	}

	private void startCountdown() {
		// Doubles with each grid step: a grid of 3 gives 30 seconds, 4 gives 60 and 5 gives 120.
		// The int cast applies to the power alone, so a grid of 2 would give 0.
		countdown = (int) Math.pow(2, gridSize - 3) * 30;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		if (animating)
			return;

		// A second tap on the already marked tile also takes the else path, so it runs a
		// zero-distance swap that still counts as a move.
		if (firstSelected == null) {
			firstSelected = (ImageView) v;
			firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			secondSelected = (ImageView) v;
			swapTiles();
		}
	}

	private void swapTiles() {
		animating = true;
		++moveCount;
		handler.sendEmptyMessage(1);
		firstSelected.setColorFilter(null);
		ensureAnimLayer();
		// The copies show the bitmaps their tags point at, so the slide is drawn above the real
		// grid.
		final ImageView half1 = cloneTile(firstSelected);
		final ImageView half2 = cloneTile(secondSelected);
		animLayer.addView(half1);
		animLayer.addView(half2);
		Animation firstAnim = createSwapAnimation(firstSelected, secondSelected);
		Animation secondAnim = createSwapAnimation(secondSelected,
				firstSelected);
		half1.setAnimation(firstAnim);
		half2.setAnimation(secondAnim);
		// Only the first animation has a listener, and both run 500 ms, so its end marks the end
		// of the whole swap.
		firstAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				String position1 = (String) firstSelected.getTag();
				String position2 = (String) secondSelected.getTag();
				Bitmap bitmap1 = getTileBitmap(position1);
				Bitmap bitmap2 = getTileBitmap(position2);
				firstSelected.setImageBitmap(bitmap2);
				secondSelected.setImageBitmap(bitmap1);
				// Trading tags along with bitmaps keeps each view's first number pointing at the
				// bitmap it now shows.
				firstSelected.setTag(position2);
				secondSelected.setTag(position1);
				firstSelected.setVisibility(VISIBLE);
				secondSelected.setVisibility(VISIBLE);
				firstSelected = secondSelected = null;
				animLayer.removeAllViews();
				checkSolved();
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
				firstSelected.setVisibility(INVISIBLE);
				secondSelected.setVisibility(INVISIBLE);
			}
		});
	}

	private int parseIndex(String position) {
		String[] positionArr = position.split("-");
		return Integer.parseInt(positionArr[0]);
	}

	private int parseTarget(String position) {
		String[] positionArr = position.split("-");
		return Integer.parseInt(positionArr[1]);
	}

	/**
	 * Looks up the bitmap through the tag's first number, the slot in tiles, not through the
	 * view's grid position.
	 */
	private Bitmap getTileBitmap(String position) {
		int index = parseIndex(position);
		return tiles.get(index).getBitmap();
	}

	private void ensureAnimLayer() {
		if (animLayer == null) {
			animLayer = new RelativeLayout(getContext());
			// Added after the tiles, so it draws over them, and it is created once per board.
			addView(animLayer);
		}
	}

	private ImageView cloneTile(ImageView tileView) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(getTileBitmap((String) tileView.getTag()));
		LayoutParams halfOneParams = new LayoutParams(tileSize, tileSize);
		// getLeft and getTop are relative to this view, and subtracting minPadding turns them into
		// offsets inside the overlay.
		halfOneParams.leftMargin = tileView.getLeft() - minPadding;
		halfOneParams.topMargin = tileView.getTop() - minPadding;
		imageView.setLayoutParams(halfOneParams);
		return imageView;
	}

	private Animation createSwapAnimation(ImageView target,
			ImageView destination) {
		float toXDelta = destination.getLeft() - target.getLeft();
		float toYDelta = destination.getTop() - target.getTop();
		TranslateAnimation anim = new TranslateAnimation(0, toXDelta, 0, toYDelta);
		anim.setDuration(500);
		// Keeps each copy at its end spot until the overlay is cleared.
		anim.setFillAfter(true);
		return anim;
	}

	private void checkSolved() {
		boolean isSolved = true;
		// Solved when every view at grid slot i carries home index i, and the first mismatch stops
		// the scan.
		for (int i = 0; i < tileViews.length; i++) {
			ImageView tileView = tileViews[i];
			int target = parseTarget((String) tileView.getTag());
			if (i != target) {
				isSolved = false;
				break;
			}
		}
		if (isSolved) {
			solved = true;
			// Going through the handler runs the listener or nextLevel after the animation
			// callback has returned.
			handler.sendEmptyMessage(0);
		}
	}

	public void nextLevel() {
		// A swap still running belongs to the old board, so its end must not touch the new one.
		if (animLayer != null) {
			for (int i = 0; i < animLayer.getChildCount(); i++) {
				Animation running = animLayer.getChildAt(i).getAnimation();
				if (running != null) {
					running.setAnimationListener(null);
				}
			}
		}
		removeAllViews();
		animLayer = null;
		firstSelected = secondSelected = null;
		animating = false;
		gridSize++;
		solved = false;
		timeUp = false;
		paused = false;
		moveCount = 0;
		handler.sendEmptyMessage(1);
		// Reuses the decoded bitmap and the last measured boardSize, so the new board does not
		// wait for a measure pass.
		loadTiles();
		layoutTiles();
		startCountdown();
	}
	
	public int getLevel() {
		return gridSize-2;
	}

	public void replayLevel() {
		// The increment in nextLevel restores this grid size, giving a fresh shuffle and
		// countdown.
		gridSize--;
		// Dropping the queued tick keeps the old countdown from running alongside the new one.
		handler.removeMessages(2);
		nextLevel();
	}

	public void resetLevel() {
		gridSize = 2;
		handler.removeMessages(2);
		nextLevel();
	}

	public void pause() {
		if (!paused) {
			paused = true;
			handler.removeMessages(2);
			for (int i=0; i<tileViews.length; i++) {
				// CLEAR mode makes the filtered image transparent, hiding the tiles while paused.
				tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
			}
		}
	}

	public void resume() {
		if (paused) {
			paused = false;
			handler.sendEmptyMessage(2);
			for (int i=0; i<tileViews.length; i++) {
				tileViews[i].setColorFilter(null);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 solved, 1 move count changed, 2 countdown tick, 3 time up.
			switch (msg.what) {
			case 0:
				if (imageListener != null) {
					imageListener.onLevelComplete();
				} else {
					nextLevel();
				}
				break;
			case 1:
				if (imageListener != null) {
					imageListener.onMoveCountChanged(moveCount);
				}
				break;
			case 2:
				if (!(solved || timeUp || paused)) {
					if (imageListener != null) {
						imageListener.onCountdownTick(countdown);
					}
					// Zero is reported once as a tick, then time-up is posted and no further tick
					// is scheduled, so a start of 30 gives 31 ticks over 30 seconds.
					if (countdown == 0) {
						timeUp = true;
						handler.sendEmptyMessage(3);
						return;
					}
					countdown -= 1;
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 3:
				if (imageListener != null) {
					imageListener.onTimeUp();
				}
				break;
			}
		}
	};

}
