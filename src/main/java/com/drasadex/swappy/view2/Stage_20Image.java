/*
 * Shows a swap puzzle: the st_20 image is cut into gridSize by gridSize tiles, shuffled and laid
 * out as a square grid of ImageViews. Tapping two tiles slides copies across each other, then
 * swaps the real views' bitmaps and tags. A board is solved when every grid position i holds the
 * tile whose index is i. A Handler delivers level-complete, move-count, countdown and time-up
 * events to the Stage20Listener and drives the one-second countdown. nextLevel, replayLevel and
 * restartGame rebuild the board and restart the countdown.
 */
package com.drasadex.swappy.view2;

import android.content.Context;
import android.content.res.Resources;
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

public class Stage_20Image extends RelativeLayout implements View.OnClickListener {

	/**
	 * Tiles per side; it starts at 3 and goes up by one per level, setting both the tile count and
	 * the time allowed.
	 */
	private int gridSize = 3;
	private int tileSize;
	private int boardSize;
	/**
	 * Smallest of the four paddings, read once at construction; it shrinks the tiles and offsets
	 * the animated copies.
	 */
	private int minPadding;
	private int tileMargin;

	/**
	 * A non-null firstSelected means the next tap completes a swap; both fields are cleared when
	 * the animation ends.
	 */
	private ImageView firstSelected;
	private ImageView secondSelected;

	/**
	 * Grid in row order: position i is row i / gridSize, column i % gridSize.
	 */
	private ImageView[] tileViews;

	private RelativeLayout swapLayer;
	private Bitmap sourceBitmap;

	/**
	 * Tags refer to entries by their position here, so the order fixed by the shuffle must hold
	 * for the whole board.
	 */
	private List<Tile> tiles;

	private boolean firstLayout = true;
	/**
	 * Set by swapTiles until the swap ends; onClick drops taps while it is true.
	 */
	private boolean animating = false;

	private boolean solved;
	private boolean paused;
	private boolean timedOut;

	private int countdown = 0;
	private int moveCount;

	private Stage20Listener listener;

	/**
	 * Bound to the looper of the thread building the view. Codes: 0 level complete, 1 move count,
	 * 2 countdown tick, 3 time up.
	 */
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (listener != null) {
                        listener.onLevelComplete();
                    } else {
                        // With no listener the view advances to the next level itself.
                        nextLevel();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onMoveCountChanged(moveCount);
                    }
                    break;
                case 2:
                    // Each tick reports the value, then ends at 0 or counts down and posts the
                    // next tick a second later; starting at 30 the listener sees 30 down to 0,
                    // then onTimeUp.
                    if (!solved && !timedOut && !paused) {
                        if (listener != null) {
                            listener.onCountdownTick(countdown);
                        }
                        if (countdown == 0) {
                            timedOut = true;
                            messageHandler.sendEmptyMessage(3);
                        } else {
                            countdown--;
                            messageHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                    }
                    break;
                case 3:
                    if (listener != null) listener.onTimeUp();
                    break;
                default:
                    break;
            }
        }
    };

	public void setImageListener(Stage20Listener listener) {
		this.listener = listener;
	}

	public Stage_20Image(Context context) {
		this(context, null);
	}

	public Stage_20Image(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public Stage_20Image(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		init();
	}

	private void init() {
		Resources r = getResources();
		// 3 dp in pixels, for example 9 px at density 3.
		tileMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
		minPadding = Math.min(Math.min(this.getPaddingBottom(), this.getPaddingTop()), Math.min(this.getPaddingLeft(), this.getPaddingRight()));
		moveCount = 0;
		// The countdown starts at construction, before the first measurement builds the tiles.
		startCountdown();
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boardSize = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
        // Tiles are built on the first measurement only; later boards come from nextLevel using
        // the last boardSize.
        if (firstLayout) {
            solved = false;
            timedOut = false;
            paused = false;
            firstLayout = false;
            createTiles();
            layoutTiles();
        }
        setMeasuredDimension(boardSize, boardSize);
    }

    private void createTiles() {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.st_20);
        }
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        // random order shuffles the tiles
        Collections.shuffle(tiles);
    }

	private void layoutTiles() {
		// Example: boardSize 900, minPadding 0, tileMargin 9, gridSize 3 gives (900 - 18) / 3 =
		// 294 px per tile.
		int childSize = (boardSize - minPadding * 2 - (gridSize - 1) * tileMargin) / gridSize;
		tileViews = new ImageView[gridSize * gridSize];
		tileSize = childSize;
		for (int i = 0; i < tileViews.length; i++) {
			ImageView hole = new ImageView(getContext());
			hole.setOnClickListener(this);
			hole.setImageBitmap(tiles.get(i).getBitmap());
			// Ids start at 1 so no tile has id 0, which RelativeLayout treats as no anchor.
			hole.setId(i + 1);
			// Tag is "list position-tile index"; at first the list position equals the grid
			// position.
			hole.setTag(i + "-" + tiles.get(i).getIndex());
			tileViews[i] = hole;
			LayoutParams layoutParams = new LayoutParams(childSize, childSize);
			// Each tile but a row's first sits right of its neighbour; each tile after the first
			// row sits below the one gridSize places earlier.
			if (i % gridSize != 0) {
				layoutParams.leftMargin = tileMargin;
				layoutParams.addRule(RelativeLayout.RIGHT_OF, tileViews[i - 1].getId());
			}
			if ((i + 1) > gridSize) {
				layoutParams.topMargin = tileMargin;
				layoutParams.addRule(RelativeLayout.BELOW, tileViews[i - gridSize].getId());
			}
			addView(hole, layoutParams);
		}
	}

	private void startCountdown() {
		// Time doubles per extra row: gridSize 3 gives 30, 4 gives 60, 5 gives 120 seconds.
		int speedRatio = (int) Math.pow(2, gridSize - 3);
		countdown = 30 * speedRatio;
		messageHandler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		if (animating) return;
		if (firstSelected == null) {
			firstSelected = (ImageView) v;
			// The first pick stays darkened until the second tap.
			firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			secondSelected = (ImageView) v;
			swapTiles();
		}
	}

	private void swapTiles() {
		// Taps are blocked from here until onAnimationEnd clears the flag.
		animating = true;
		moveCount += 1;
		messageHandler.sendEmptyMessage(1);

		firstSelected.setColorFilter(null);

		ensureSwapLayer();

		// Copies slide over swapLayer while the real tiles are hidden, so the grid's layout rules
		// stay untouched.
		ImageView originalSelected = createTileCopy(firstSelected);
		ImageView targetSelected = createTileCopy(secondSelected);
		swapLayer.addView(originalSelected);
		swapLayer.addView(targetSelected);

		Animation originalAnimation = createSwapAnimation(firstSelected, secondSelected);
		Animation targetAnimation = createSwapAnimation(secondSelected, firstSelected);
		originalSelected.setAnimation(originalAnimation);
		targetSelected.setAnimation(targetAnimation);

		// Only this animation has a listener; both last 500 ms, so its end marks the end of both.
		originalAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
				firstSelected.setVisibility(View.INVISIBLE);
				secondSelected.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The real views trade bitmaps and tags, so each tag still names the list entry
				// whose bitmap its view shows.
				String firstTag = (String) firstSelected.getTag();
				String secondTag = (String) secondSelected.getTag();
				Bitmap bitmap1 = getTileBitmap(firstTag);
				Bitmap bitmap2 = getTileBitmap(secondTag);
				firstSelected.setImageBitmap(bitmap2);
				secondSelected.setImageBitmap(bitmap1);
				firstSelected.setTag(secondTag);
				secondSelected.setTag(firstTag);
				firstSelected.setVisibility(View.VISIBLE);
				secondSelected.setVisibility(View.VISIBLE);
				firstSelected = null;
				secondSelected = null;
				swapLayer.removeAllViews();
				// checkSolved only posts message 0, which is handled after taps are re-enabled.
				checkSolved();
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private int parseIndex(String tag) {
		// For tag "5-2" this returns 5 and parseExpectedIndex returns 2.
		String[] ts = tag.split("-");
		int originalIndex = Integer.parseInt(ts[0]);
		return originalIndex;
	}

	private int parseExpectedIndex(String tag) {
		String[] ts = tag.split("-");
		int expectedIndex = Integer.parseInt(ts[1]);
		return expectedIndex;
	}

	// tag = [index in tiles list] - [tile's original index]
	private Bitmap getTileBitmap(String tag) {
		int originalIndex = parseIndex(tag);
		Bitmap tileBitmap = tiles.get(originalIndex).getBitmap();
		return tileBitmap;
	}

	/**
	 * move copies of the ImageViews on this layer instead of the child ImageViews
	 */
	private void ensureSwapLayer() {
		if (swapLayer == null) {
			swapLayer = new RelativeLayout(getContext());
			addView(swapLayer);
		}
	}

	private ImageView createTileCopy(ImageView originalSelected) {
		String tag = (String) originalSelected.getTag();
		ImageView selected = new ImageView(getContext());
		Bitmap bitmap = getTileBitmap(tag);
		selected.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSize, tileSize);
		// Offset by minPadding because swapLayer itself is laid out inside this view's padding.
		params.leftMargin = originalSelected.getLeft() - minPadding;
		params.topMargin = originalSelected.getTop() - minPadding;
		selected.setLayoutParams(params);
		return selected;
	}

	private Animation createSwapAnimation(ImageView originalSelected, ImageView targetSelected) {
		// A tile at left 0 moving to one at left 303 travels 303 px; fillAfter holds it there
		// until the copies are removed.
		Animation originalAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, targetSelected.getLeft() - originalSelected.getLeft(),
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, targetSelected.getTop() - originalSelected.getTop());
		originalAnimation.setDuration(500);
		originalAnimation.setFillAfter(true);
		return originalAnimation;
	}

	private void checkSolved() {
        boolean solved = true;
        // For gridSize 3, solved needs view 0's tag to end in "-0", view 1's in "-1", through view
        // 8.
        for (int i = 0; i < tileViews.length; i++) {
            String tag = (String) tileViews[i].getTag();
            if (i != parseExpectedIndex(tag)) {
                solved = false;
                break;
            }
        }
        if (solved) {
            this.solved = true;
            messageHandler.sendEmptyMessage(0);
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
        // Setting swapLayer to null makes ensureSwapLayer add a fresh layer on the next swap.
        removeAllViews();
        swapLayer = null;
        firstSelected = secondSelected = null;
        animating = false;
        // replayLevel lowers and restartGame resets gridSize first, so this lands on the same
        // board or the 3 by 3 one.
        ++this.gridSize;
        solved = false;
        timedOut = false;
        paused = false;
        moveCount = 0;
        messageHandler.sendEmptyMessage(1);
        createTiles();
        layoutTiles();
        // Drops any pending tick so only one one-second chain runs after startCountdown posts its
        // own.
        messageHandler.removeMessages(2);
        startCountdown();
    }

    public int getLevel() {
        // gridSize 3 is level 1.
        return this.gridSize - 2;
    }

    public void replayLevel() {
        --this.gridSize;
        messageHandler.removeMessages(2);
        nextLevel();
    }

    public void restartGame() {
        this.gridSize = 2;
        messageHandler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (!this.paused) {
            this.paused = true;
            messageHandler.removeMessages(2);
            for (int i = 0; i < tileViews.length; ++i) {
                // CLEAR blanks every tile while paused; removing pending ticks freezes the
                // countdown.
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (this.paused) {
            this.paused = false;
            // This tick reports the frozen value and restarts the one-second chain.
            messageHandler.sendEmptyMessage(2);
            for (int i = 0; i < tileViews.length; ++i) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
