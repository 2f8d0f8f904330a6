/*
 * Shows a picture cut into a square grid of shuffled tiles, which the player puts back in order by
 * clicking two tiles to swap them before a countdown runs out. The first measure pass sizes a
 * square board, splits and shuffles the bitmap and places the tiles. Each pair of clicks runs
 * swapSelected, whose animation end exchanges the two tiles' bitmaps and tags and then calls
 * checkSolved. Moves, ticks, time-up and solving are posted as Handler messages that call the
 * listener; on solve with no listener, the view calls nextLevel itself. nextLevel, replayLevel and
 * resetGrid rebuild the board at a new grid size.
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

public class Stage_31Image extends RelativeLayout implements View.OnClickListener {
	/**
	 * gridSize is tiles per side; tileSize, boardSize and gap are pixels, and basePadding, the
	 * smallest of the four paddings, is used as the inset on every side.
	 */
	private int gridSize = 3, tileSize, boardSize, gap, basePadding,
			moveCount;
	/**
	 * Pieces in shuffled order; the first number of a tile's tag indexes this list to find that
	 * piece's bitmap.
	 */
	private List<Tile> pieces;
	/**
	 * Tiles in board order, row by row; position i is solved when the second number of its tag
	 * equals i.
	 */
	private ImageView[] tiles;
	private ImageView firstSelected, secondSelected;
	private RelativeLayout animLayer;
	/**
	 * True only until the first onMeasure builds the board; later boards are built by nextLevel.
	 */
	private boolean needsLayout = true;
	private boolean solved, timedOut, paused;
	/**
	 * True from the start of a swap until its animation ends, and clicks are ignored meanwhile.
	 */
	private boolean animating = false;
	private int secondsLeft = 0;
	private JigsawListener listener;
	private Bitmap sourceBitmap;

	public Stage_31Image(Context context) {
		this(context, null);
	}

	public Stage_31Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Stage_31Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * The handler field initializer has already run when the constructor calls this, so
	 * startCountdown can post to it; the first countdown starts before any tile exists.
	 */
	private void initialize() {
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		basePadding = Math.min(
				Math.min(getPaddingBottom(), getPaddingTop()),
				Math.min(getPaddingLeft(), getPaddingRight()));

		moveCount = 0;
		startCountdown();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The smaller side keeps the board square; tiles are built only on the first pass because
		// each call to layoutTiles adds another full set of views.
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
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
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_31);
		}
		// The decoded bitmap is kept across levels, so only the split at the current gridSize and
		// the shuffle are redone.
		pieces = TileSplitter.split(sourceBitmap, gridSize);
		Collections.shuffle(pieces);
	}

	private void layoutTiles() {
		// ★ 좌/우/상/하 패딩 대칭 제거 후의 content 크기 기준으로 계산
		int innerSize = boardSize - (2 * basePadding) - (gridSize - 1) * gap;
		// Integer division drops spare pixels: a 900 px board with 30 px padding, a 9 px gap and
		// gridSize 3 gives 900 − 60 − 18 = 822, so tiles of 274 px.
		tileSize = innerSize / gridSize;

		tiles = new ImageView[gridSize * gridSize];
		for (int i = 0, len = tiles.length; i < len; i++) {
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);
			tile.setImageBitmap(pieces.get(i).getBitmap());
			// Ids start at 1 because RelativeLayout.addRule reads an anchor of 0 as false, which
			// would leave tile 0's neighbours unanchored.
			tile.setId(i + 1);
			// Tag "slot-target": slot picks the bitmap in pieces, target is the board position the
			// piece belongs at; both move with the picture on each swap.
			tile.setTag(i + "-" + pieces.get(i).getIndex());
			tiles[i] = tile;

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					tileSize, tileSize);
			// Tiles outside the first column sit right of their left neighbour, tiles outside the
			// first row below the tile above; in a 3×3 grid position 4 sits right of id 4 and
			// below id 2, while position 0 keeps the top-left corner.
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
		// Gives 2^(gridSize − 3) × 30 seconds: 30 at gridSize 3, 60 at 4, 120 at 5.
		secondsLeft = (int) Math.pow(2, gridSize - 3) * 30;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View view) {
		if (animating) return;
		// The first click shades the tile gray; the next click, even on the same tile, starts a
		// swap and counts a move.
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
			// Codes: 0 solved, 1 move count changed, 2 tick, 3 time up. A tick reports secondsLeft
			// and reposts itself a second later until it reports 0, so a 30 second count reports
			// 30 down to 0 before message 3; solved, timedOut or paused ends the chain at the next
			// tick.
			switch (msg.what) {
				case 0:
					if (listener != null) listener.onSolved();
					else nextLevel();
					break;
				case 1:
					if (listener != null) listener.onMove(moveCount);
					break;
				case 2:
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
				case 3:
					if (listener != null) listener.onTimeUp();
					break;
			}
		}
	};

	private void swapSelected() {
		animating = true;
		moveCount++;
		handler.sendEmptyMessage(1);
		firstSelected.setColorFilter(null);
		// The layer is added after the tiles, so the floating copies draw above them while the
		// real tiles are hidden.
		ensureAnimLayer();
		ImageView copy1 = createFloatingCopy(firstSelected);
		ImageView copy2 = createFloatingCopy(secondSelected);
		animLayer.addView(copy1);
		animLayer.addView(copy2);

		// Each copy moves by the offset between the two tiles; fillAfter holds it at its goal
		// until the layer is cleared.
		Animation anim1 = createSwapAnimation(firstSelected, secondSelected);
		Animation anim2 = createSwapAnimation(secondSelected, firstSelected);
		copy1.setAnimation(anim1);
		copy2.setAnimation(anim2);

		// Only anim1 has a listener; both copies run 500 ms, so its end marks the whole swap as
		// finished.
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
				// Bitmaps are looked up through the tags before the tags are exchanged, so each
				// picture keeps its own target index.
				Bitmap bmp1 = getPieceBitmap(firstTag);
				Bitmap bmp2 = getPieceBitmap(secondTag);
				firstSelected.setImageBitmap(bmp2);
				secondSelected.setImageBitmap(bmp1);
				firstSelected.setTag(secondTag);
				secondSelected.setTag(firstTag);

				firstSelected.setVisibility(View.VISIBLE);
				secondSelected.setVisibility(View.VISIBLE);
				firstSelected = secondSelected = null;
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
		// ★ basePadding을 좌/상에서 동일하게 제거
		params.leftMargin = src.getLeft() - basePadding;
		// The anim layer sits inside the padding, so subtracting basePadding turns a tile's
		// position in this view into one in the layer.
		params.topMargin = src.getTop() - basePadding;
		copy.setLayoutParams(params);
		return copy;
	}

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
		// Stops at the first position whose piece belongs elsewhere; when all match, solved halts
		// the countdown and message 0 reports it.
		for (int i = 0; i < tiles.length; i++) {
			if (i != getTargetIndex((String) tiles[i].getTag())) { ok = false; break; }
		}
		if (ok) {
			solved = true;
			handler.sendEmptyMessage(0);
		}
	}

	// ===== 제어 API =====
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
		// Dropping all views removes the old tiles and the anim layer together; ensureAnimLayer
		// builds a new layer on the next swap.
		removeAllViews(); animLayer = null;
		firstSelected = secondSelected = null;
		animating = false;
		gridSize++;
		solved = timedOut = paused = false;
		moveCount = 0;
		// Sent after moveCount is zeroed so the listener shows 0 moves for the new board.
		handler.sendEmptyMessage(1);
		loadPieces(); layoutTiles(); startCountdown();
	}

	/**
	 * gridSize 3 is level 1, 4 is level 2.
	 */
	public int getLevel() { return gridSize - 2; }

	public void replayLevel() {
		// nextLevel adds one again, so the same grid size replays with a fresh shuffle and timer.
		gridSize--;
		// Pending ticks are dropped so only the countdown started by nextLevel keeps running.
		handler.removeMessages(2);
		nextLevel();
	}
	public void resetGrid() {
		// nextLevel raises this to 3, the first level.
		gridSize = 2;
		handler.removeMessages(2);
		nextLevel();
	}

	public void pause() {
		// Needs tiles, which exist after the first measure. PorterDuff CLEAR ignores the gray and
		// blanks each tile, hiding the picture while time is stopped.
		if (!paused) {
			paused = true;
			handler.removeMessages(2);
			for (int i=0;i<tiles.length;i++){
				tiles[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
			}
		}
	}
	public void resume() {
		if (paused) {
			paused=false;
			// The tick runs at once, so the listener hears the current secondsLeft again before
			// counting resumes.
			handler.sendEmptyMessage(2);
			for (int i=0;i<tiles.length;i++){
				tiles[i].setColorFilter(null);
			}
		}
	}


	public void setImageListener(JigsawListener l) {
		listener = l;
	}
}
