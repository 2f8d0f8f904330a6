/*
 * Shows one image, cut into a gridSize by gridSize set of tiles, as a shuffled square board on
 * which the player swaps pairs of tiles by tapping them, against a countdown. The first measure
 * builds the tiles, since only then is the board's side known, and each tile view's tag records
 * both the image piece shown and that piece's home position. A swap animates two copies in an
 * overlay layer, then the real views trade bitmaps and tags and the board is checked. One Handler
 * carries all timing and listener reports through message codes 0 solved, 1 move count, 2
 * one-second tick and 3 time up. nextLevel, replayLevel and resetLevel rebuild the board at a new
 * grid size and restart the timer.
 */
package com.drasadex.swappy.view13;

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

public class Stage_122Image extends RelativeLayout implements View.OnClickListener {

	private int boardSize;
	private int tileSize;
	private int spacing;
	private int padding;
	/**
	 * Tiles per side; starts at 3 and grows in nextLevel, so getLevel gives 1 for 3x3.
	 */
	private int gridSize = 3;
	/**
	 * Lets onMeasure build the first board once, after boardSize is known.
	 */
	private boolean firstLayout = true;
	private Bitmap sourceBitmap;
	private List<Tile> tiles;
	private ImageView[] tileViews;
	/**
	 * Selected tile waiting for a second tap; null when none is selected.
	 */
	private ImageView firstTile;
	private ImageView secondTile;
	/**
	 * Set from the second tap until the swap ends; onClick ignores taps while it is true.
	 */
	private boolean animating = false;
	private RelativeLayout overlay;
	private Stage122Listener listener;
	private int moveCount;
	/**
	 * Seconds left, counted down by handler message 2.
	 */
	private int timeLeft = 0;
	private boolean solved;
	private boolean timedOut;
	private boolean paused;

	public Stage_122Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setImageListener(Stage122Listener imageListener) {
		listener = imageListener;
	}

	public Stage_122Image(Context context) {
		this(context, null);
	}

	public Stage_122Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// Converts a 3dp tile gap to pixels, such as 9 px at density 3.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, getResources().getDisplayMetrics());
		// The least of the four paddings serves as one inset for tile sizing and overlay offsets.
		int minPad = Integer.MAX_VALUE;
		minPad = Math.min(minPad, getPaddingBottom());
		minPad = Math.min(minPad, getPaddingTop());
		minPad = Math.min(minPad, getPaddingLeft());
		minPad = Math.min(minPad, getPaddingRight());
		padding = minPad;
		moveCount = 0;

		// The timer starts when the view is constructed, before any tile exists.
		startCountdown();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The shorter measured side sets the board, and setMeasuredDimension below squares the
		// view.
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (firstLayout) {
			solved = false;
			timedOut = false;
			paused = false;
			firstLayout = false;
			loadTiles();
			layoutTiles();
		}
		setMeasuredDimension(boardSize, boardSize);
	}

	private void loadTiles() {
		if (sourceBitmap == null) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.st_122);
		}
		// Each Tile's getIndex is the position checkSolved expects it at; the shuffle scatters
		// pieces away from it.
		tiles = TileSplitter.split(sourceBitmap, gridSize);
		Collections.shuffle(tiles);
	}

	private void layoutTiles() {
		// With boardSize 600, padding 0, spacing 9 and gridSize 3: (600 - 0 - 18) / 3 = 194 px;
		// any remainder is dropped.
		tileSize = (boardSize - 2 * padding - ((gridSize - 1) * spacing))
				/ gridSize;
		tileViews = new ImageView[gridSize * gridSize];
		for (int i = 0; i < tileViews.length; ++i) {
			ImageView tileView = new ImageView(getContext());
			tileView.setOnClickListener(this);
			tileView.setImageBitmap(tiles.get(i).getBitmap());
			// Ids begin at 1 since RelativeLayout reads an anchor id of 0 as no rule.
			tileView.setId(i + 1);
			// Tag "slot-target": slot selects the bitmap from tiles and target is the piece's
			// solved position; the two move together on every swap.
			tileView.setTag(i + "-" + tiles.get(i).getIndex());
			tileViews[i] = tileView;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					tileSize, tileSize);
			// Every view but a row's first sits right of the previous view, and every view past
			// the first row sits below the view gridSize before it; at gridSize 3, view 5 is right
			// of view 4 and below view 2.
			if (i % gridSize != 0) {
				layoutParams.leftMargin = spacing;
				layoutParams.addRule(RelativeLayout.RIGHT_OF,
						tileViews[i - 1].getId());
			}
			if (i + 1 > gridSize) {
				layoutParams.topMargin = spacing;
				layoutParams.addRule(RelativeLayout.BELOW, tileViews[i
						- gridSize].getId());
			}
			addView(tileView, layoutParams);
		}
	}

	private void startCountdown() {
		// 30 seconds at 3x3, doubled per extra row: 60 at 4x4, 120 at 5x5.
		timeLeft = (int) Math.pow(2, gridSize - 3) * 30;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View clickedTile) {
		if (animating) {
			return;
		}

		// A first tap selects and greys a tile and a second tap swaps; tapping the same tile twice
		// swaps it with itself and still adds a move.
		if (firstTile == null) {
			firstTile = (ImageView) clickedTile;
			firstTile.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			secondTile = (ImageView) clickedTile;
			swapTiles();
		}
	}

	private void swapTiles() {
		animating = true;
		moveCount++;
		// The listener hears the new move count when the swap starts.
		handler.sendEmptyMessage(1);
		firstTile.setColorFilter(null);
		ensureOverlay();
		// Built before anything moves, because both originals' getLeft and getTop set the copies'
		// margins and the animation deltas.
		ImageView imageView1 = createOverlayTile(firstTile);
		ImageView imageView2 = createOverlayTile(secondTile);
		overlay.addView(imageView1);
		overlay.addView(imageView2);
		Animation animation1 = createSwapAnimation(firstTile, secondTile);
		Animation animation2 = createSwapAnimation(secondTile, firstTile);
		imageView1.setAnimation(animation1);
		imageView2.setAnimation(animation2);
		// Only animation1 is watched; both last 500 ms and start together, so its end marks both.
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
				// Hiding the originals leaves only the sliding copies visible.
				firstTile.setVisibility(View.INVISIBLE);
				secondTile.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Bitmaps and tags swap together so tileBitmap and checkSolved match the display.
				String tag1 = (String) firstTile.getTag();
				String tag2 = (String) secondTile.getTag();
				Bitmap bitmap1 = tileBitmap(tag1);
				Bitmap bitmap2 = tileBitmap(tag2);
				firstTile.setImageBitmap(bitmap2);
				secondTile.setImageBitmap(bitmap1);
				firstTile.setTag(tag2);
				secondTile.setTag(tag1);
				firstTile.setVisibility(View.VISIBLE);
				secondTile.setVisibility(View.VISIBLE);
				// Clearing the selection and copies before checkSolved readies the board for
				// another tap or for nextLevel.
				firstTile = secondTile = null;
				overlay.removeAllViews();
				checkSolved();
				animating = false;
			}
		});
	}

	private int parseIndex(String tag) {
		// Tags contain two non-negative numbers, so "-" splits them into exactly two parts.
		String[] parts = tag.split("-");
		return Integer.parseInt(parts[0]);
	}

	private int parseTarget(String tag) {
		String[] parts = tag.split("-");
		return Integer.parseInt(parts[1]);
	}

	private Bitmap tileBitmap(String tag) {
		int index = parseIndex(tag);
		// The slot half picks a bitmap from the tiles list in the order it was shuffled when the
		// board was built.
		return tiles.get(index).getBitmap();

	}

	private void ensureOverlay() {
		// Built on first use and added after the tiles, so it draws over them; nextLevel nulls it
		// so this rebuilds it.
		if (overlay == null) {
			overlay = new RelativeLayout(getContext());
			addView(overlay);
		}
	}

	private ImageView createOverlayTile(ImageView tile) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(tileBitmap((String) tile.getTag()));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				tileSize, tileSize);
		// The overlay starts at this view's padding, so padding is subtracted to convert into its
		// coordinates.
		layoutParams.leftMargin = tile.getLeft() - padding;
		layoutParams.topMargin = tile.getTop() - padding;
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	private Animation createSwapAnimation(ImageView tile1, ImageView tile2) {
		// Delta from tile1 to tile2; lefts of 0 and 203 give 203 one way and -203 back.
		// setFillAfter holds the copy at its end until the overlay is cleared.
		TranslateAnimation animation = new TranslateAnimation(0, tile2.getLeft()
				- tile1.getLeft(), 0, tile2.getTop() - tile1.getTop());
		animation.setDuration(500);
		animation.setFillAfter(true);
		return animation;
	}

	private void checkSolved() {
		boolean allRight = true;
		// Every position i must carry target i; the first mismatch ends the scan.
		for (int i = 0; i < tileViews.length; ++i) {
			int target = parseTarget((String) tileViews[i].getTag());
			if (i != target) {
				allRight = false;
				break;
			}
		}
		if (allRight) {
			solved = true;
			// solved halts ticking at the next tick; message 0 goes to the listener or straight to
			// nextLevel.
			handler.sendEmptyMessage(0);
		}
	}

	public void nextLevel() {
		// A swap still running belongs to the old board, so its end must not touch the new one.
		if (overlay != null) {
			for (int i = 0; i < overlay.getChildCount(); i++) {
				Animation running = overlay.getChildAt(i).getAnimation();
				if (running != null) {
					running.setAnimationListener(null);
				}
			}
		}
		// Clears the tiles and the overlay at once.
		removeAllViews();
		overlay = null;
		firstTile = secondTile = null;
		animating = false;
		// One more row and column for the new board.
		gridSize++;
		solved = false;
		timedOut = false;
		paused = false;
		moveCount = 0;
		// Sends the move count, now 0.
		handler.sendEmptyMessage(1);
		loadTiles();
		layoutTiles();
		startCountdown();
	}

	public int getLevel() {
		// A 3x3 grid is level 1.
		return gridSize - 2;
	}

	public void replayLevel() {
		// nextLevel adds one back, rebuilding the same size.
		gridSize--;
		// Drops pending ticks so two chains don't run after startCountdown.
		handler.removeMessages(2);
		nextLevel();
	}

	public void resetLevel() {
		// nextLevel takes this to 3, level 1.
		gridSize = 2;
		handler.removeMessages(2);
		nextLevel();
	}

	public void pause() {
		if (!paused) {
			paused = true;
			handler.removeMessages(2);
			for (int i = 0; i < tileViews.length; ++i) {
				// CLEAR blanks each tile while paused; resume nulls every filter, which also
				// removes a selected tile's grey tint.
				tileViews[i].setColorFilter(Color.GRAY,
						PorterDuff.Mode.CLEAR);
			}
		}
	}

	public void resume() {
		if (paused) {
			paused = false;
			// Ticking resumes immediately rather than after a second.
			handler.sendEmptyMessage(2);
			for (int i = 0; i < tileViews.length; ++i) {
				tileViews[i].setColorFilter(null);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (listener != null) {
					listener.onSolved();
				} else {
					nextLevel();
				}
				break;
			case 1:
				if (listener != null) {
					listener.onMove(moveCount);
				}
				break;
			case 2:
				// After a solve, timeout or pause the tick is dropped without rescheduling, ending
				// the chain.
				if (solved || timedOut || paused) {
					break;
				}
				if (listener != null) {
					listener.onTick(timeLeft);
				}
				// 0 is reported by onTick before the timeout, so a 30-second level reports 31
				// values.
				if (timeLeft == 0) {
					timedOut = true;
					handler.sendEmptyMessage(3);
					return;
				}
				timeLeft--;
				// Queues the next tick one second later.
				handler.sendEmptyMessageDelayed(2, 1000);
				break;
			case 3:
				if (listener != null) {
					listener.onTimeUp();
				}
				break;
			}
		};
	};
}
