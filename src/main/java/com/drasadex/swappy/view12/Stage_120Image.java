/*
 * Turns a picture into a shuffled square grid of tiles; tapping two tiles slides them into each
 * other's places, and a countdown that lengthens with the grid runs alongside. On the first
 * measure the bitmap is split by TileSplitter, shuffled, and laid out as one ImageView per piece.
 * A view's tag pairs the piece's list index with its solved index, so swapping tags and bitmaps
 * keeps both in step, and every swap ends with a solved check. One Handler carries all listener
 * callbacks and countdown steps, while nextLevel, replayLevel and restart rebuild the board at
 * another grid size.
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

public class Stage_120Image extends RelativeLayout implements View.OnClickListener {
    /**
     * Gets completion, move, tick and time-up calls; if null, a solved board moves on to the next
     * level by itself.
     */
    private StageTickListener listener;


    /**
     * Tiles per side, starting at 3 and raised by one per level; each step doubles the countdown.
     */
    private int gridSize = 3;
    private int boardSize;
    private int tileGap;
    private int tileSize;
    private int minPadding;

    private List<Tile> tiles;
    private ImageView[] tileViews;
    /**
     * Decoded only once and reused, split again whenever the grid size changes.
     */
    private Bitmap sourceBitmap;

    /**
     * Set only until the first onMeasure lays out the board; nextLevel builds later boards itself.
     */
    private boolean needsSetup = true;
    private boolean completed;
    private boolean animating = false;
    private boolean timedOut;
    private boolean paused;

    private ImageView firstSelected, secondSelected;
    private RelativeLayout animationLayer;
    private int moveCount;
    /**
     * Seconds remaining; a tick reports it and then decrements it.
     */
    private int remainingSeconds = 0;

    // 0: solved, 1: move count changed, 2: countdown tick, 3: time is up
    private Handler handler = new Handler(){

        // Built with no looper argument, so it uses the thread that created the view and handles
        // messages there in order.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (listener != null){
                        listener.onComplete();
                    }else {
                        nextLevel();
                    }
                    break;
                case 1:
                    if (listener != null) listener.onMoveChanged(moveCount);
                    break;
                case 2:
                    // Once solved, timed out or paused, a tick returns without posting another, so
                    // the countdown chain stops.
                    if (completed || timedOut || paused) return;
                    if (listener != null) listener.onSecondsTick(remainingSeconds);
                    // Zero is still reported: 30 seconds yields ticks 30 through 0, then onTimeUp
                    // roughly 30 seconds after the first.
                    if (remainingSeconds == 0){
                        timedOut = true;
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    remainingSeconds--;
                    // The chain reposts itself each second, so nextLevel and pause remove message
                    // 2 before any new chain begins.
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 3:
                    if (listener != null) listener.onTimeUp();
                    break;
            }
        }

    };

    public void setImageListener(StageTickListener listener) {
        this.listener = listener;
    }

    public Stage_120Image(Context context) {
        this(context, null);
    }

    public Stage_120Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_120Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from the constructor, so the countdown starts before tiles exist; the board waits for
     * measuring.
     */
    private void initView() {
        tileGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // One inset, the smallest padding, is used for tile sizing and for clone placement.
        minPadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()), Math.min(getPaddingLeft(), getPaddingRight()));
        moveCount = 0;
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The square board takes the smaller measured side, applied by setMeasuredDimension below.
        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (needsSetup) {
            completed = false;
            timedOut = false;
            paused = false;
            needsSetup = false;
            prepareTiles();
            layoutTiles();
        }
        setMeasuredDimension(boardSize, boardSize);
    }

    private void prepareTiles() {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_120);
        }
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        // Shuffle the tiles into a random order
        Collections.shuffle(tiles);
    }

    private void layoutTiles() {
        // For instance, a 600 px board, no padding and a 6 px gap on a 3x3 grid give (600 - 0 -
        // 12) / 3 = 196 px tiles; any remainder is dropped.
        tileSize = (boardSize - 2 * minPadding - (gridSize - 1) * tileGap) / gridSize;
        tileViews = new ImageView[gridSize * gridSize];
        for (int i = 0; i < tileViews.length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setOnClickListener(this);
            iv.setImageBitmap(tiles.get(i).getBitmap());
            // Ids begin at 1 since RelativeLayout reads an anchor id of 0 as no anchor, and the
            // rules below point at these ids.
            iv.setId(i + 1);
            // Tag format: "<index into tiles>-<tile's solved index>"
            iv.setTag(i + "-" + tiles.get(i).getIndex());
            tileViews[i] = iv;
            LayoutParams params = new LayoutParams(tileSize, tileSize);
            // Columns after the first go right of the left neighbour and rows after the first go
            // below the view gridSize slots earlier; on 3x3, index 5 sits right of 4 and below 2.
            if (i % gridSize != 0) {
                params.leftMargin = tileGap;
                params.addRule(RelativeLayout.RIGHT_OF, tileViews[i - 1].getId());
            }
            if (i + 1 > gridSize) {
                params.topMargin = tileGap;
                params.addRule(RelativeLayout.BELOW, tileViews[i - gridSize].getId());
            }
            addView(iv, params);
        }
    }

    private void startCountdown() {
        // 30 s at grid 3, 60 s at grid 4, 120 s at grid 5.
        remainingSeconds = (int) Math.pow(2, gridSize - 3) * 30;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        // No taps are accepted from the start of a swap until it has been applied.
        if (animating) return;
        // First tap tints the tile gray; the second, even the same tile, triggers a swap and a
        // counted move.
        if (firstSelected == null) {
            firstSelected = (ImageView) v;
            firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            secondSelected = (ImageView) v;
            animateSwap();
        }
    }

    private void animateSwap() {
        animating = true;
        moveCount++;
        handler.sendEmptyMessage(1);
        firstSelected.setColorFilter(null);
        ensureAnimationLayer();
        // The sliding is done by clones on an overlay, leaving the grid views and their layout
        // rules in place while hidden.
        ImageView first = cloneTileView(firstSelected);
        ImageView second = cloneTileView(secondSelected);
        animationLayer.addView(first);
        animationLayer.addView(second);
        // Each clone travels the offset between the two real tiles; fill-after keeps it at the end
        // point until removal.
        Animation aFirst = createSwapAnimation(firstSelected, secondSelected);
        Animation aSecond = createSwapAnimation(secondSelected, firstSelected);
        first.setAnimation(aFirst);
        second.setAnimation(aSecond);
        // Only this animation has a listener; both last 500 ms, so its end closes the swap.
        aFirst.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                firstSelected.setVisibility(INVISIBLE);
                secondSelected.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real views exchange tags; the tag's first number selects the bitmap from
                // tiles, so picture and solved index travel together.
                String firstTag = (String) firstSelected.getTag();
                String secondTag = (String) secondSelected.getTag();
                Bitmap firstBmp = getTileBitmap(firstTag);
                Bitmap secondBmp = getTileBitmap(secondTag);
                firstSelected.setImageBitmap(secondBmp);
                secondSelected.setImageBitmap(firstBmp);
                firstSelected.setTag(secondTag);
                secondSelected.setTag(firstTag);
                firstSelected.setVisibility(VISIBLE);
                secondSelected.setVisibility(VISIBLE);
                firstSelected = null;
                secondSelected = null;
                animationLayer.removeAllViews();
                checkSolved();
                // Cleared only after checkSolved, so further taps act on the updated board.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    private int parsePosition(String tag) {
        // Given "2-5" this yields 2, and parseTargetIndex yields 5.
        return Integer.parseInt(tag.split("-")[0]);
    }

    private int parseTargetIndex(String tag) {
        return Integer.parseInt(tag.split("-")[1]);
    }

    private Bitmap getTileBitmap(String tag) {
        int pos = parsePosition(tag);
        return tiles.get(pos).getBitmap();
    }

    private void ensureAnimationLayer() {
        if (animationLayer == null) {
            animationLayer = new RelativeLayout(getContext());
            addView(animationLayer);
        }
    }

    private ImageView cloneTileView(ImageView source) {
        ImageView copy = new ImageView(getContext());
        copy.setImageBitmap(getTileBitmap((String) source.getTag()));
        LayoutParams params = new LayoutParams(tileSize, tileSize);
        // The overlay starts at the padding inset, so subtracting it puts the clone over its
        // source tile.
        params.leftMargin = source.getLeft() - minPadding;
        params.topMargin = source.getTop() - minPadding;
        copy.setLayoutParams(params);
        return copy;
    }

    private Animation createSwapAnimation(ImageView from, ImageView to) {
        TranslateAnimation anim = new TranslateAnimation(0, to.getLeft() - from.getLeft(), 0, to.getTop() - from.getTop());
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }

    private void checkSolved() {
        boolean solved = true;
        // Every slot i must hold the piece with solved index i; the first mismatch ends the loop.
        for (int i = 0; i < tileViews.length; i++) {
            if (i != parseTargetIndex((String) tileViews[i].getTag())) {
                solved = false;
                break;
            }
        }
        if (solved) {
            // completed halts the countdown at its next tick, and message 0 notifies the listener
            // or advances a level.
            completed = true;
            handler.sendEmptyMessage(0);
        }
    }

    public void nextLevel() {
        // Removes the pending tick so the old countdown cannot overlap the new one started below.
        handler.removeMessages(2);
        // A swap still running belongs to the old board, so its end must not touch the new one.
        if (animationLayer != null) {
            for (int i = 0; i < animationLayer.getChildCount(); i++) {
                Animation running = animationLayer.getChildAt(i).getAnimation();
                if (running != null) {
                    running.setAnimationListener(null);
                }
            }
        }
        // Drops tiles and overlay; nulling animationLayer makes ensureAnimationLayer create a new
        // one.
        removeAllViews();
        animationLayer = null;
        firstSelected = secondSelected = null;
        animating = false;
        gridSize++;
        completed = false;
        timedOut = false;
        paused = false;
        moveCount = 0;
        // Reports the move count reset to 0.
        handler.sendEmptyMessage(1);
        // Re-splits the same bitmap at the new size, reusing the last measured boardSize.
        prepareTiles();
        layoutTiles();
        startCountdown();
    }

    public int getLevel() {
        // Grid 3 is level 1, grid 5 is level 3.
        return gridSize - 2;
    }

    public void replayLevel() {
        // nextLevel adds one back, so the same grid size returns with a fresh shuffle and full
        // countdown.
        gridSize--;
        handler.removeMessages(2);
        nextLevel();
    }

    public void restart() {
        // nextLevel turns 2 into 3, which is level 1.
        gridSize = 2;
        handler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            handler.removeMessages(2);
            for (int i = 0; i < tileViews.length; i++) {
                // CLEAR mode blanks every tile so the picture stays hidden during the pause.
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // The first resumed tick fires immediately with the next value, skipping the rest of
            // the interrupted second.
            handler.sendEmptyMessage(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
