/*
 * Builds a timed swap puzzle from one drawable. The drawable is split into a gridSize by gridSize
 * grid of shuffled tile views. A tap selects a tile, and a second tap animates both tiles across
 * an overlay, then exchanges their images and "slot-tileIndex" tags before testing for the solved
 * order. A Handler drives a one-second countdown and relays solved, move-count and time-up events
 * to an optional StageRoundListener. Without a listener, solving a board goes straight on to one
 * with an extra tile per side. The countdown begins in the constructor, while the tiles are only
 * created on the first measure pass.
 */
package com.drasadex.swappy.view12;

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

public class Stage_116Image extends RelativeLayout implements View.OnClickListener {
    /**
     * Tiles per side; getLevel reports it minus 2.
     */
    private int gridSize = 3;
    private int tileGap;
    private int edgePadding;
    private int boardSize;

    private Bitmap sourceBitmap;
    /**
     * Pending selection. A non-null value means the next tap completes a swap.
     */
    private ImageView firstPick;
    private ImageView secondPick;
    /**
     * Created lazily on the first swap and emptied when each swap ends.
     */
    private RelativeLayout swapLayer;

    private boolean needsLayout = true;
    private boolean solved;
    /**
     * Guards against taps from swap start until the end callback finishes.
     */
    private boolean animating = false;
    private boolean timedOut;
    private boolean paused;

    /**
     * Counts down once a second; reaching 0 ends the round as timed out.
     */
    private int secondsLeft = 0;
    private int moveCount;

    private List<Tile> tiles;
    /**
     * Slot-ordered views. The slot part of each tag moves with the image when two tiles trade
     * places.
     */
    private ImageView[] tileViews;
    private int tileSize;

    private StageRoundListener listener;

    /**
     * Codes: 0 solved, 1 moves changed, 2 tick, 3 time up.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onComplete();
                    } else {
                        advanceLevel();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onMoveChanged(moveCount);
                    }
                    break;
                case 2:
                    // A solved, timed-out or paused round lets the chain lapse by not queuing
                    // another tick.
                    if (!solved && !timedOut && !paused) {
                        if (listener != null) {
                            listener.onSecondsTick(secondsLeft);
                        }
                        if (secondsLeft == 0) {
                            timedOut = true;
                            timerHandler.sendEmptyMessage(3);
                            return;
                        }
                        secondsLeft--;
                        // Each tick queues the next one a second later.
                        timerHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onTimeUp();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setImageListener(StageRoundListener listener) {
        this.listener = listener;
    }

    public Stage_116Image(Context context) {
        this(context, null);
    }

    public Stage_116Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_116Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        tileGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        edgePadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()), Math.min(getPaddingLeft(), getPaddingRight()));
        moveCount = 0;
        // This starts before any tiles exist; onMeasure builds them later.
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The board is a square as wide as the smaller measured side.
        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (needsLayout) {
            solved = false;
            timedOut = false;
            paused = false;
            needsLayout = false;
            shuffleTiles();
            layoutTiles();
        }
        setMeasuredDimension(boardSize, boardSize);
    }

    private void shuffleTiles() {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_116);
        }
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        // Only the list order is shuffled, and slot i shows tiles.get(i).
        Collections.shuffle(tiles);
    }

    private void layoutTiles() {
        // Example: a 600px board, 12px inset, 6px gap and 4 tiles per side give (600 - 24 - 18) /
        // 4 = 139px.
        tileSize = (boardSize - edgePadding * 2 - (gridSize - 1) * tileGap) / gridSize;
        tileViews = new ImageView[gridSize * gridSize];
        for (int i = 0; i < tileViews.length; i++) {
            ImageView view = new ImageView(getContext());
            view.setOnClickListener(this);
            view.setImageBitmap(tiles.get(i).getBitmap());
            view.setId(i + 1);
            // For example, "2-5" means slot 2 currently shows the tile whose index is 5.
            view.setTag(i + "-" + tiles.get(i).getIndex());
            tileViews[i] = view;
            LayoutParams params = new LayoutParams(tileSize, tileSize);
            if (i % gridSize != 0) {
                params.leftMargin = tileGap;
                params.addRule(RIGHT_OF, tileViews[i - 1].getId());
            }
            // Outside the first row a view is anchored below the one gridSize slots back; for 4x4,
            // view 6 sits below view 2.
            if (i + 1 > gridSize) {
                params.topMargin = tileGap;
                params.addRule(BELOW, tileViews[i - gridSize].getId());
            }
            addView(view, params);
        }
    }

    private void startCountdown() {
        // (int) applies to the power alone: gridSize 4 gives 2 * 30 = 60 seconds.
        this.secondsLeft = (int) Math.pow(2.0d, gridSize - 3) * 30;
        timerHandler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        if (firstPick == null) {
            firstPick = (ImageView) v;
            // A gray MULTIPLY darkens the first pick as a selection mark until the swap begins.
            firstPick.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            return;
        }
        secondPick = (ImageView) v;
        swapTiles();
    }

    private void swapTiles() {
        animating = true;
        moveCount++;
        // The new move count reaches the listener through the handler.
        timerHandler.sendEmptyMessage(1);
        firstPick.setColorFilter(null);
        ensureSwapLayer();
        // The copies are placed over the real tiles before those tiles are hidden.
        ImageView swap1 = createSwapCopy(firstPick);
        ImageView swap2 = createSwapCopy(secondPick);
        swapLayer.addView(swap1);
        swapLayer.addView(swap2);
        Animation anim1 = createSwapAnimation(firstPick, secondPick);
        Animation anim2 = createSwapAnimation(secondPick, firstPick);
        swap1.setAnimation(anim1);
        swap2.setAnimation(anim2);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                String tag1 = (String) firstPick.getTag();
                String tag2 = (String) secondPick.getTag();
                Bitmap res1 = getTileBitmap(tag1);
                Bitmap res2 = getTileBitmap(tag2);
                // Images and tags are exchanged together, so each view's tag still names the
                // bitmap it shows.
                firstPick.setImageBitmap(res2);
                secondPick.setImageBitmap(res1);
                firstPick.setTag(tag2);
                secondPick.setTag(tag1);
                firstPick.setVisibility(View.VISIBLE);
                secondPick.setVisibility(View.VISIBLE);
                firstPick = null;
                secondPick = null;
                // Clears copies that fillAfter held at their destinations.
                swapLayer.removeAllViews();
                // The board is checked before taps are re-enabled.
                checkSolved();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                firstPick.setVisibility(View.INVISIBLE);
                secondPick.setVisibility(View.INVISIBLE);
            }
        });
    }

    private int getPosition(String tag) {
        return Integer.parseInt(tag.split("-")[0]);
    }

    /**
     * The tile part of the tag, for example 5 from "2-5"; checkSolved compares it with the slot.
     */
    private int getTileId(String tag) {
        return Integer.parseInt(tag.split("-")[1]);
    }

    private Bitmap getTileBitmap(String tag) {
        int position = getPosition(tag);
        return tiles.get(position).getBitmap();
    }

    private void ensureSwapLayer() {
        if (swapLayer == null) {
            swapLayer = new RelativeLayout(getContext());
            addView(swapLayer);
        }
    }

    private ImageView createSwapCopy(ImageView target) {
        ImageView copy = new ImageView(getContext());
        copy.setImageBitmap(getTileBitmap((String) target.getTag()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSize, tileSize);
        // The inset is subtracted because the overlay is placed inside the board's padding, not at
        // its edge.
        params.leftMargin = target.getLeft() - edgePadding;
        params.topMargin = target.getTop() - edgePadding;
        copy.setLayoutParams(params);
        return copy;
    }

    private Animation createSwapAnimation(ImageView from, ImageView to) {
        int xDelta = to.getLeft() - from.getLeft();
        int yDelta = to.getTop() - from.getTop();
        TranslateAnimation anim = new TranslateAnimation(0.0f, xDelta, 0.0f, yDelta);
        // Swap animations last 500 ms; taps are ignored for that time.
        anim.setDuration(500L);
        // Without fillAfter a copy would jump back to its start before the overlay is cleared.
        anim.setFillAfter(true);
        return anim;
    }

    private void checkSolved() {
        boolean allSolved = true;
        for (int i = 0; i < tileViews.length; i++) {
            if (i != getTileId((String) tileViews[i].getTag())) {
                allSolved = false;
                break;
            }
        }
        if (allSolved) {
            solved = true;
            // Posting the event defers the listener or advanceLevel until the animation callback
            // has returned.
            timerHandler.sendEmptyMessage(0);
        }
    }

    public void advanceLevel() {
        // A swap still running belongs to the old board, so its end must not touch the new one.
        if (swapLayer != null) {
            for (int i = 0; i < swapLayer.getChildCount(); i++) {
                Animation running = swapLayer.getChildAt(i).getAnimation();
                if (running != null) {
                    running.setAnimationListener(null);
                }
            }
        }
        removeAllViews();
        swapLayer = null;
        firstPick = secondPick = null;
        animating = false;
        // One more tile per side: 4x4 becomes 5x5 and the countdown doubles to 120 seconds.
        gridSize++;
        solved = false;
        timedOut = false;
        paused = false;
        moveCount = 0;
        timerHandler.sendEmptyMessage(1);
        // Splits the cached bitmap again at the new grid size.
        shuffleTiles();
        layoutTiles();
        startCountdown();
    }

    public int getLevel() {
        return gridSize - 2;
    }

    public void restartGame() {
        // Offsets the increment in advanceLevel, so the same grid is reshuffled with a full
        // countdown.
        gridSize--;
        timerHandler.removeMessages(2);
        advanceLevel();
    }

    public void resetGame() {
        // Raised to 3 by advanceLevel, restarting at level 1.
        gridSize = 2;
        timerHandler.removeMessages(2);
        advanceLevel();
    }

    public void pauseGame() {
        if (!paused) {
            paused = true;
            // The countdown stops with secondsLeft preserved for resumeGame.
            timerHandler.removeMessages(2);
            for (int i = 0; i < tileViews.length; i++) {
                // CLEAR mode makes the tiles draw nothing while paused.
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resumeGame() {
        if (paused) {
            paused = false;
            // The chain restarts at once, so the first tick after resuming shows the preserved
            // seconds.
            timerHandler.sendEmptyMessage(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
