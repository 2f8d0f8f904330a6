/*
 * Drives a timed swap puzzle on a square board built from its own bundled image, cut into a
 * gridSize by gridSize set of shuffled tiles laid out with RelativeLayout rules. Tapping two tiles
 * slides copies of them across an overlay layer. When the slide ends, the real views exchange
 * bitmaps and tags, and the layout is tested for completion. A tag stores two numbers, the tiles
 * slot shown and the tile's home index, which every position check parses. Moves, countdown ticks,
 * completion and time-up flow through a Handler to the optional StageMonitor, and each level adds
 * one row and one column.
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

public class Stage_18Image extends RelativeLayout implements
		View.OnClickListener {

	private RelativeLayout animLayer;
	private Bitmap sourceBitmap;
	private List<Tile> tiles;
	private ImageView[] tileViews;
	private ImageView firstSelected;
	private ImageView secondSelected;
	private int gridSize = 3;
	/**
	 * Lets the first measure pass, and only that pass, create the board once the size is known.
	 */
	private boolean firstLayout = true;
	/**
	 * Ignores taps during a swap so the two selected views stay fixed until the slide ends.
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

	private StageMonitor imageListener;
	
	public void setImageListener(StageMonitor imageListener) {
		this.imageListener = imageListener;
	}

	public Stage_18Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public Stage_18Image(Context context) {
		this(context, null);
	}

	public Stage_18Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	private void initLayout() {
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		// Tile sizing and overlay offsets use only the smallest of the four paddings.
		minPadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()),
				Math.min(getPaddingLeft(), getPaddingRight()));
		moveCount = 0;
		// The handler field is already initialized before this constructor body runs, so the
		// countdown starts before any measure.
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
			// Tile views are created during measuring, and later measures just update boardSize.
			loadTiles();
			layoutTiles();
		}
		setMeasuredDimension(boardSize, boardSize);
	}

	private void loadTiles() {
		if (sourceBitmap == null) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.st_18);
		}
		tiles = TileSplitter.split(sourceBitmap, gridSize);
		Collections.shuffle(tiles);
	}

	private void layoutTiles() {
		// For example, a 600 px board, zero padding, a 9 px gap and a grid of 3 leave 582 px, or
		// 194 px per tile after integer division.
		int tileTotalSize = (boardSize - 2 * minPadding) - (gridSize - 1) * gap;
		tileSize = tileTotalSize / gridSize;
		tileViews = new ImageView[gridSize * gridSize];
		for (int i = 0; i < tileViews.length; i++) {
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);
			tile.setImageBitmap(tiles.get(i).getBitmap());
			// Ids begin at 1 so the RIGHT_OF and BELOW rules can name earlier tiles.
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
			// From the second row on, each tile sits one gap below the tile directly above it.
			if (i + 1 > gridSize) {
				tileLayoutParams.topMargin = gap;
				tileLayoutParams.addRule(RelativeLayout.BELOW,
						tileViews[i - gridSize].getId());
			}
			addView(tile, tileLayoutParams);
		}
	}

	private void startCountdown() {
		// Grid 3 gets 30 seconds, 4 gets 60, 5 gets 120. The cast truncates the power before the
		// multiply, so a grid of 2 would give 0.
		countdown = (int) Math.pow(2, gridSize - 3) * 30;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		if (animating)
			return;

		// Tapping the marked tile again goes to the else path too, swapping it with itself over
		// zero distance and counting a move.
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
		// Copies take the bitmaps named by the tags and start over the originals, so the slide is
		// drawn above the grid.
		final ImageView half1 = cloneTile(firstSelected);
		final ImageView half2 = cloneTile(secondSelected);
		animLayer.addView(half1);
		animLayer.addView(half2);
		Animation firstAnim = createSwapAnimation(firstSelected, secondSelected);
		Animation secondAnim = createSwapAnimation(secondSelected,
				firstSelected);
		half1.setAnimation(firstAnim);
		half2.setAnimation(secondAnim);
		// Both slides last 500 ms, so the single listener on the first one handles the end of the
		// swap.
		firstAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				String position1 = (String) firstSelected.getTag();
				String position2 = (String) secondSelected.getTag();
				Bitmap bitmap1 = getTileBitmap(position1);
				Bitmap bitmap2 = getTileBitmap(position2);
				firstSelected.setImageBitmap(bitmap2);
				secondSelected.setImageBitmap(bitmap1);
				// Tags follow the bitmaps, keeping each view's slot number matched to the bitmap
				// it shows.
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
	 * Resolves a bitmap from the tag's slot number, not from where the view sits.
	 */
	private Bitmap getTileBitmap(String position) {
		int index = parseIndex(position);
		return tiles.get(index).getBitmap();
	}

	private void ensureAnimLayer() {
		if (animLayer == null) {
			animLayer = new RelativeLayout(getContext());
			// Added last, so it draws above the tiles, and it is made once per board.
			addView(animLayer);
		}
	}

	private ImageView cloneTile(ImageView tileView) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(getTileBitmap((String) tileView.getTag()));
		LayoutParams halfOneParams = new LayoutParams(tileSize, tileSize);
		// Converts this view's coordinates into positions inside the overlay by removing
		// minPadding.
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
		// Holds each copy at its destination until the overlay's children are removed.
		anim.setFillAfter(true);
		return anim;
	}

	private void checkSolved() {
		boolean isSolved = true;
		// Passes only if each grid slot i holds home index i, and it stops at the first mismatch.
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
			// Posting defers the listener or nextLevel until the animation callback finishes.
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
		// The decoded bitmap and last boardSize are reused, so the new board appears without a
		// fresh measure.
		loadTiles();
		layoutTiles();
		startCountdown();
	}
	
	public int getLevel() {
		return gridSize-2;
	}

	public void replayLevel() {
		// Lowered so the increment in nextLevel lands on the same grid with a new shuffle.
		gridSize--;
		// Removes the pending tick so only the new countdown chain runs.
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
				// With CLEAR the filtered tiles draw transparent, hiding the picture during a
				// pause.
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
					// Reaching zero reports one last tick, posts time-up and stops, so a start of
					// 30 yields 31 ticks in 30 seconds.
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
