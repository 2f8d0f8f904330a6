/*
 * Runs a tap-to-swap picture puzzle. A drawable is cut into gridSize by gridSize pieces, which are
 * shuffled and shown as clickable ImageViews. Two taps animate copies of the chosen tiles across
 * an overlay, then exchange the tiles' bitmaps and tags. Each tag pairs a position in the shuffled
 * pieces list with the slot that piece belongs in, and the board is solved when every slot holds
 * its own index. A Handler on the constructing thread's looper reports solved, move, tick and
 * timeout events to a StageStateListener. nextLevel rebuilds the board one size larger, and
 * replayLevel and resetToStart reuse it by presetting gridSize.
 */
package com.drasadex.swappy.view1;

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

public class Stage_4Image extends RelativeLayout implements View.OnClickListener {
	/**
	 * Pieces per row and column. It starts at 3, grows by one on each nextLevel, and getLevel
	 * reports it minus 2.
	 */
	private int gridSize = 3;
	/**
	 * Pixel gap between neighbouring tiles, converted from 3dp in init.
	 */
	private int gap;
	/**
	 * Smallest of the four paddings, read once in init. It is used both to size tiles and to map
	 * tile positions into the overlay.
	 */
	private int minPadding;
	private Bitmap sourceBitmap;
	private List<Tile> pieces;
	/**
	 * True only until the first measure pass builds the first board; later boards come from
	 * nextLevel.
	 */
	private boolean needsLayout = true;
	/**
	 * Fixed slots in row-major order. A swap exchanges images and tags between slots, never the
	 * array entries.
	 */
	private ImageView[] tiles;
	private int tileSize;
	private int boardSize;
	/**
	 * Tile picked by the first tap, tinted until a second tap sets secondTile. Both are cleared
	 * when the swap animation ends.
	 */
	private ImageView firstTile;
	private ImageView secondTile;
	/**
	 * Overlay created lazily and added as the last child, so animated copies draw above the tiles.
	 */
	private RelativeLayout swapLayer;
	/**
	 * Blocks taps from the start of a swap until its animation ends.
	 */
	private boolean animating = false;
	private StageStateListener imageListener;
	/**
	 * Seconds left, lowered by one on each tick until it reaches 0.
	 */
	private int countdown = 0;
	private int moves;
	private boolean timeUp;
	private boolean solved;
	private boolean paused;

	// 0: solved, 1: move count changed, 2: countdown tick, 3: time is up
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With no listener, a solved board moves straight on to the next level.
			case 0:
				if (imageListener != null) {
					imageListener.onComplete();
				} else {
					nextLevel();
				}
				break;
			case 1:
				if (imageListener != null) {
					imageListener.onMove(moves);
				}
				break;
			case 2:
				// A tick arriving after solving, timing out or pausing ends the chain, because no
				// further tick is posted.
				if (solved || timeUp || paused) {
					return;
				}
				if (imageListener != null) {
					imageListener.onTick(countdown);
				}
				// Example: at gridSize 3 countdown starts at 30, so onTick reports 30 down to 0
				// over 31 ticks, and the timeout follows the tick showing 0.
				if (countdown == 0) {
					timeUp = true;
					handler.sendEmptyMessage(3);
				} else {
					countdown--;
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 3:
				if (imageListener != null) {
					imageListener.onTimeout();
				}
				break;
			}
		}
	};

	public void setImageListener(StageStateListener listener) {
		this.imageListener = listener;
	}

	public Stage_4Image(Context context) {
		this(context, null);
	}

	public Stage_4Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Stage_4Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor and starts the tick chain before any board exists.
	 */
	private void init() {
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());

		minPadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()),
				Math.min(getPaddingLeft(), getPaddingRight()));
		moves = 0;
		startCountdown();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the board square by taking the shorter side, then reports that size as both
		// dimensions.
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

		// The first measure pass is the earliest point where boardSize is known, so the first
		// board is built here rather than in init.
		if (needsLayout) {
			solved = false;
			timeUp = false;
			paused = false;
			needsLayout = false;
			loadPieces();
			layoutTiles();
		}
		setMeasuredDimension(boardSize, boardSize);
	}

	/**
	 * Decodes the image once and reuses it for every grid size. The shuffled list order then
	 * defines what a tag's position part refers to.
	 */
	private void loadPieces() {
		if (sourceBitmap == null) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.st_4);
		}
		pieces = TileSplitter.split(sourceBitmap, gridSize);

		// shuffle the pieces
		Collections.shuffle(pieces);
	}

	private void layoutTiles() {
		// Example: boardSize 900, minPadding 0 and gap 9 at gridSize 3 give (900 - 0 - 18) / 3 =
		// 294 pixels per tile; integer division drops any remainder.
		tileSize = (boardSize - 2 * minPadding - (gridSize - 1) * gap)
				/ gridSize;
		tiles = new ImageView[gridSize * gridSize];
		for (int i = 0; i < tiles.length; i++) {
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);
			tile.setImageBitmap(pieces.get(i).getBitmap());
			// Ids start at 1, and the RIGHT_OF and BELOW rules below name earlier tiles by these
			// ids.
			tile.setId(i + 1);
			// tag format: "<piece position>-<correct index>"
			tile.setTag(i + "-" + pieces.get(i).getIndex());

			tiles[i] = tile;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					tileSize, tileSize);
			// Tiles past the first column sit right of their left neighbour, and tiles past the
			// first row sit below the tile one row up. Tile 0 gets no rules and anchors at the top
			// left.
			if (i % gridSize != 0) {
				lp.leftMargin = gap;
				lp.addRule(RelativeLayout.RIGHT_OF, tiles[i - 1].getId());
			}
			if (i + 1 > gridSize) {
				lp.topMargin = gap;
				lp.addRule(RelativeLayout.BELOW, tiles[i - gridSize].getId());
			}
			addView(tile, lp);
		}
	}

	private void startCountdown() {
		// Time doubles with each grid size beyond 3: 30 seconds at 3, 60 at 4, 120 at 5.
		countdown = (int) Math.pow(2, gridSize - 3) * 30;
		// Posts the first tick at once; each tick schedules the next one second later.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View view) {
		// Taps during a swap are ignored, so a third tap cannot change the pair mid-animation.
		if (animating) {
			return;
		}
		if (firstTile == null) {
			firstTile = (ImageView) view;
			firstTile.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			// Tapping the selected tile again makes it both halves of the swap, which still counts
			// as a move.
			secondTile = (ImageView) view;
			swapTiles();
		}
	}

	private void swapTiles() {
		animating = true;
		// The move is counted and reported as soon as the second tile is chosen, before the
		// animation plays.
		moves++;
		handler.sendEmptyMessage(1);
		firstTile.setColorFilter(null);
		ensureOverlay();
		// Copies are animated in the overlay while the real tiles are hidden, so the real tiles
		// never leave their grid slots.
		ImageView oldView1 = copyTile(firstTile);
		ImageView oldView2 = copyTile(secondTile);
		swapLayer.addView(oldView1);
		swapLayer.addView(oldView2);
		// Each copy travels by the offset from its own tile to the other one, so the two cross.
		Animation anim1 = createSwapAnimation(firstTile, secondTile);
		Animation anim2 = createSwapAnimation(secondTile, firstTile);
		oldView1.setAnimation(anim1);
		oldView2.setAnimation(anim2);
		// Only the first animation has a listener. Both last 500 ms, so its end stands for the
		// whole swap.
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				animating = true;
				firstTile.setVisibility(View.INVISIBLE);
				secondTile.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// Bitmaps are looked up from the tags, then images and tags are exchanged together
				// so each slot's tag keeps describing what it shows.
				String position1 = (String) firstTile.getTag();
				String position2 = (String) secondTile.getTag();
				Bitmap bitmap1 = pieceBitmap(position1);
				Bitmap bitmap2 = pieceBitmap(position2);
				firstTile.setImageBitmap(bitmap2);
				secondTile.setImageBitmap(bitmap1);
				firstTile.setTag(position2);
				secondTile.setTag(position1);
				firstTile.setVisibility(View.VISIBLE);
				secondTile.setVisibility(View.VISIBLE);
				firstTile = null;
				secondTile = null;
				// Removes the copies that fillAfter held at their destinations.
				swapLayer.removeAllViews();
				// The check sees the exchanged tags, and animating is released only after it.
				checkSolved();
				animating = false;
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
		});
	}

	/**
	 * Tag part before the dash: index into the shuffled pieces list.
	 */
	private int parsePosition(String tag) {
		return Integer.parseInt(tag.split("-")[0]);
	}

	/**
	 * Tag part after the dash: the slot the piece belongs in.
	 */
	private int parseCorrectIndex(String tag) {
		return Integer.parseInt(tag.split("-")[1]);
	}

	private Bitmap pieceBitmap(String tag) {
		int index = parsePosition(tag);
		return pieces.get(index).getBitmap();
	}

	private void ensureOverlay() {
		if (swapLayer == null) {
			swapLayer = new RelativeLayout(getContext());
			addView(swapLayer);
		}
	}

	private ImageView copyTile(ImageView tile) {
		ImageView copy = new ImageView(getContext());
		copy.setImageBitmap(pieceBitmap((String) tile.getTag()));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				tileSize, tileSize);
		// Tile coordinates include the parent's padding; subtracting minPadding places the copy
		// over its tile inside the overlay.
		lp.leftMargin = tile.getLeft() - minPadding;
		lp.topMargin = tile.getTop() - minPadding;
		copy.setLayoutParams(lp);
		return copy;
	}

	private Animation createSwapAnimation(ImageView tile1, ImageView tile2) {
		// Example: 294 px tiles with a 9 px gap, moving from slot 0 to slot 1, give an x shift of
		// 303 and a y shift of 0.
		TranslateAnimation anim = new TranslateAnimation(0, tile2.getLeft()
				- tile1.getLeft(), 0, tile2.getTop() - tile1.getTop());
		anim.setDuration(500);
		// Keeps each copy at its destination until onAnimationEnd clears the overlay.
		anim.setFillAfter(true);
		return anim;
	}

	private void checkSolved() {
		boolean correct = true;
		// Stops at the first slot whose tag names a different target, so the board counts as
		// solved only if every slot i holds the piece for i.
		for (int i = 0; i < tiles.length; i++) {
			ImageView tile = tiles[i];
			int offset = parseCorrectIndex((String) tile.getTag());
			if (i != offset) {
				correct = false;
				break;
			}
		}
		if (correct) {
			solved = true;
			// Setting solved makes the next tick end the countdown chain.
			handler.sendEmptyMessage(0);
		}
	}

	public void nextLevel() {
		// A swap still running belongs to the old board, so its end must not touch the new one.
		if (swapLayer != null) {
			for (int i = 0; i < swapLayer.getChildCount(); i++) {
				Animation running = swapLayer.getChildAt(i).getAnimation();
				if (running != null) {
					running.setAnimationListener(null);
				}
			}
		}
		// Removing all views also drops the old overlay, so the field is nulled and a new one is
		// made on the next swap.
		removeAllViews();
		swapLayer = null;
		firstTile = secondTile = null;
		animating = false;
		// The grid grows before the pieces are split and the countdown is computed, so both use
		// the new size.
		gridSize++;
		solved = false;
		timeUp = false;
		paused = false;
		moves = 0;
		// Reports the reset move count of 0.
		handler.sendEmptyMessage(1);
		loadPieces();
		layoutTiles();
		startCountdown();
	}

	public int getLevel() {
		// gridSize 3 is level 1.
		return gridSize - 2;
	}

	public void replayLevel() {
		// This cancels the increment in nextLevel, so the board is rebuilt at the same grid size.
		gridSize--;
		// Drops the pending tick so startCountdown in nextLevel runs a single chain.
		handler.removeMessages(2);
		nextLevel();
	}

	public void resetToStart() {
		// nextLevel increments first, so play resumes at a 3x3 grid, which is level 1.
		gridSize = 2;
		handler.removeMessages(2);
		nextLevel();
	}

	public void pause() {
		// The flag makes a second pause do nothing until resume.
		if (!paused) {
			paused = true;
			// Removing pending ticks freezes countdown at its current value, and resume continues
			// from there.
			handler.removeMessages(2);
			// Needs a built board, since tiles stays null until the first measure pass.
			for (int i = 0; i < tiles.length; i++) {
				// PorterDuff CLEAR blanks each tile's image while paused.
				tiles[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
			}
		}
	}

	public void resume() {
		if (paused) {
			paused = false;
			// Restarts the tick chain at once, so the next onTick comes without a one-second wait.
			handler.sendEmptyMessage(2);
			for (int i = 0; i < tiles.length; i++) {
				tiles[i].setColorFilter(null);
			}
		}
	}
}
