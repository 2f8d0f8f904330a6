/*
 * Runs a timed swap puzzle: a picture is split into a shuffled square grid of tiles, and two
 * clicks trade the places of two tiles until each sits at its target position. onMeasure makes the
 * board square and builds the first grid; onClick gathers two tiles for swapSelected, whose
 * animation end swaps bitmaps and tags and checks for a solution. A Handler carries move, tick,
 * time-up and solve messages to the listener, or, if none is set, moves to the next level on
 * solve. The public controls rebuild the grid at a larger, equal or first size.
 */
package com.drasadex.swappy.view4;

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

public class Stage_32Image extends RelativeLayout implements View.OnClickListener {
	/**
	 * Tiles per side of the grid; it grows by one on each nextLevel.
	 */
	private int  gridSize = 3;
	private int tileSize;
	private int  boardSize;
	private int gap;
	/**
	 * Smallest of the four paddings, taken as the inset on all sides when sizing tiles and placing
	 * floating copies.
	 */
	private int basePadding;

	private int moveCount;
	/**
	 * Split pieces after shuffling; a tag's first number is an index into this list.
	 */
	private List<Tile> pieces;
	/**
	 * Board positions row by row; position i holds the right piece when its tag ends in i.
	 */
	private ImageView[] tiles;
	private ImageView firstSelected, secondSelected;
	private RelativeLayout animLayer;

	/**
	 * Guards the one-time build in onMeasure; nextLevel rebuilds without it.
	 */
	private boolean needsLayout = true;
	private boolean solved, timedOut, paused;
	/**
	 * Blocks clicks while a swap is moving.
	 */
	private boolean animating = false;
	private int secondsLeft = 0;

	private Stage32Listener listener;
	private Bitmap sourceBitmap;

	public Stage_32Image(Context context) {
		this(context, null);
	}

	public Stage_32Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Stage_32Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * The handler field is set before the constructor reaches this, so the countdown can begin
	 * here, ahead of the first layout.
	 */
	private void initialize() {
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		basePadding = Math.min(
				Math.min(getPaddingBottom(), getPaddingTop()),
				Math.min(getPaddingLeft(), getPaddingRight())
		);

		moveCount = 0;
		startCountdown();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// ✅ 가로/세로 중 작은 값으로 정사각 보드
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// Only the first pass builds tiles, because layoutTiles adds views each time it runs.
		if (needsLayout) {
			solved = timedOut = paused = false;
			needsLayout = false;
			loadPieces();
			layoutTiles();
		}
		setMeasuredDimension(boardSize, boardSize);
	}

	private void loadPieces() {
		if (sourceBitmap == null) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_32);
		}
		// The source bitmap is decoded once and split again at each grid size.
		pieces = TileSplitter.split(sourceBitmap, gridSize);
		Collections.shuffle(pieces);
	}

	private void layoutTiles() {
		// ✅ 좌/우 패딩 합과 타일 간 간격을 빼고 균등 분할 → 정사각 유지
		int innerSize = boardSize - (2 * basePadding) - (gridSize - 1) * gap;
		// Example: a 600 px board, 20 px padding, 6 px gap and gridSize 4 give 600 − 40 − 18 = 542
		// and tiles of 135 px, leaving 2 px unused.
		tileSize = innerSize / gridSize;

		tiles = new ImageView[gridSize * gridSize];
		for (int i = 0, len = tiles.length; i < len; i++) {
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);
			tile.setImageBitmap(pieces.get(i).getBitmap());
			// addRule treats an anchor id of 0 as false, so ids begin at 1.
			tile.setId(i + 1);
			// Tag "slot-target", swapped along with the bitmap so each picture keeps its slot and
			// target.
			tile.setTag(i + "-" + pieces.get(i).getIndex());
			tiles[i] = tile;

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tileSize, tileSize);
			// Non-first columns anchor right of the previous tile, non-first rows below the tile
			// gridSize earlier; only position 0 has no rule and sits at the top-left.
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
		// Seconds double per size: 30 at 3, 60 at 4, 120 at 5.
		secondsLeft = (int) Math.pow(2, gridSize - 3) * 30;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View view) {
		if (animating) return;
		// A first click marks the tile with a gray multiply filter; a second click on any tile,
		// the same one included, swaps and counts a move.
		if (firstSelected == null) {
			firstSelected = (ImageView) view;
			firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			secondSelected = (ImageView) view;
			swapSelected();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // solved
					if (listener != null) listener.onSolved();
					else nextLevel();
					break;
				case 1: // move
					if (listener != null) listener.onMove(moveCount);
					break;
				case 2: // tick
					// A stopped game ends the tick chain here; otherwise the value is reported,
					// then either time-up is posted at 0 or the count drops and another tick is
					// posted a second later.
					if (solved || timedOut || paused) break;
					if (listener != null) listener.onTick(secondsLeft);
					if (secondsLeft == 0) {
						timedOut = true;
						handler.sendEmptyMessage(3);
					} else {
						secondsLeft--;
						handler.sendEmptyMessageDelayed(2, 1000);
					}
					break;
				case 3: // time up
					if (listener != null) listener.onTimeUp();
					break;
			}
		}
	};

	/**
	 * Clicks stay blocked from here, and the move is reported before the animation starts.
	 */
	private void swapSelected() {
		animating = true;
		moveCount++;
		handler.sendEmptyMessage(1);
		firstSelected.setColorFilter(null);
		ensureAnimLayer();
		ImageView copy1 = createFloatingCopy(firstSelected);
		ImageView copy2 = createFloatingCopy(secondSelected);
		// Copies go into a layer added after the tiles so they draw on top while the real tiles
		// are hidden.
		animLayer.addView(copy1);
		animLayer.addView(copy2);

		Animation anim1 = createSwapAnimation(firstSelected, secondSelected);
		Animation anim2 = createSwapAnimation(secondSelected, firstSelected);
		copy1.setAnimation(anim1);
		copy2.setAnimation(anim2);

		// One listener on anim1 serves both copies, as both run 500 ms.
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				animating = true;
				firstSelected.setVisibility(View.INVISIBLE);
				secondSelected.setVisibility(View.INVISIBLE);
			}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {
				String secondTag = (String) secondSelected.getTag();
				String firstTag = (String) firstSelected.getTag();
				// Bitmaps are fetched through the old tags first; then tags swap so the target
				// index moves with its image.
				Bitmap bmp1 = getPieceBitmap(firstTag);
				Bitmap bmp2 = getPieceBitmap(secondTag);
				firstSelected.setImageBitmap(bmp2);
				secondSelected.setImageBitmap(bmp1);
				firstSelected.setTag(secondTag);
				secondSelected.setTag(firstTag);

				firstSelected.setVisibility(View.VISIBLE);
				secondSelected.setVisibility(View.VISIBLE);

				firstSelected = secondSelected = null;
				// Clearing the layer drops the copies that fillAfter held at their goals.
				animLayer.removeAllViews();
				checkSolved();
				animating = false;
			}
		});
	}

	private int getPieceIndex(String tag) { return Integer.parseInt(tag.split("-")[0]); }
	private int getTargetIndex(String tag) { return Integer.parseInt(tag.split("-")[1]); }
	private Bitmap getPieceBitmap(String tag) { return pieces.get(getPieceIndex(tag)).getBitmap(); }

	private void ensureAnimLayer() {
		if (animLayer == null) {
			animLayer = new RelativeLayout(getContext());
			addView(animLayer);
		}
	}

	private ImageView createFloatingCopy(ImageView src) {
		ImageView copy = new ImageView(getContext());
		copy.setImageBitmap(getPieceBitmap((String) src.getTag()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSize, tileSize);
		// ✅ 좌/상은 basePadding을 빼야 실제 타일 위치와 일치
		params.leftMargin = src.getLeft() - basePadding;
		// Example: a tile at left 155 with 20 px padding is placed at margin 135 in the layer,
		// which itself starts at 20.
		params.topMargin = src.getTop() - basePadding;
		copy.setLayoutParams(params);
		return copy;
	}

	/**
	 * The copy travels from its own tile to the other tile's position; the reverse call gives the
	 * mirror motion.
	 */
	private Animation createSwapAnimation(ImageView from, ImageView to) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, to.getLeft() - from.getLeft(),
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, to.getTop() - from.getTop());
		anim.setDuration(500);
		anim.setFillAfter(true);
		return anim;
	}

	private void checkSolved() {
		boolean ok = true;
		for (int i = 0; i < tiles.length; i++) {
			// Breaks at the first misplaced piece; a full match sets solved, which stops the
			// ticks, and posts message 0.
			if (i != getTargetIndex((String) tiles[i].getTag())) { ok = false; break; }
		}
		if (ok) {
			solved = true;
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
		// The old tiles and anim layer go together; a new layer is made on the next swap.
		removeAllViews(); animLayer = null;
		firstSelected = secondSelected = null;
		animating = false;
		gridSize++;
		solved = timedOut = paused = false;
		moveCount = 0;
		// Tells the listener the count is back to 0.
		handler.sendEmptyMessage(1);
		loadPieces(); layoutTiles(); startCountdown();
	}

	/**
	 * Level 1 is gridSize 3.
	 */
	public int getLevel() { return gridSize - 2; }

	public void replayLevel() {
		// The increment in nextLevel cancels this, so the current size replays with a new shuffle
		// and a full timer.
		gridSize--;
		// Drops queued ticks so the new countdown from nextLevel is the only one running.
		handler.removeMessages(2);
		nextLevel();
	}

	public void resetGrid() {
		// nextLevel lifts this to 3, which getLevel reports as level 1.
		gridSize = 2;
		// Queued ticks are cleared first so the old count cannot run beside the new one.
		handler.removeMessages(2);
		nextLevel();
	}

	public void pause() {
		if (!paused) {
			// Tiles must already exist. CLEAR mode blanks the tiles so the picture is hidden while
			// the countdown is held.
			paused = true;
			handler.removeMessages(2);
			for (int i=0;i<tiles.length;i++){
				tiles[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
			}
		}
	}
	public void resume() {
		if (paused) {
			paused = false;
			// Restarts the tick chain now, so the current value is reported once more before it
			// resumes falling.
			handler.sendEmptyMessage(2);
			for (int i=0;i<tiles.length;i++){
				tiles[i].setColorFilter(null);
			}
		}
	}


	public void setImageListener(Stage32Listener l) {
		listener = l;
	}
}
