/*
 * Runs a tile-swapping picture puzzle: a bundled image is cut into a gridSize by gridSize grid,
 * shuffled, and laid out as a square board of ImageViews. The player taps two tiles to swap them.
 * Each swap animates copies of both tiles in an overlay layer, then exchanges the real tiles'
 * bitmaps and "slot-index" tags and tests whether every slot holds its own tile. A Handler carries
 * every event to the optional listener: move-count changes, a once-a-second countdown, time up,
 * and completion. The board is built on the first measure pass, and advanceLevel, restart and
 * reset rebuild it with a new grid size and a fresh countdown.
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

public class Stage_111Image extends RelativeLayout implements View.OnClickListener {
    private int gridSize = 3;
    private int tileGap;
    private int edgePadding;
    private int boardSize;

    private Bitmap sourceBitmap;
    private ImageView firstPick;
    private ImageView secondPick;
    private RelativeLayout swapLayer;

    private boolean needsLayout = true;
    private boolean solved;
    private boolean animating = false;
    private boolean timedOut;
    private boolean paused;

    private int secondsLeft = 0;
    private int moveCount;

    private List<Tile> tiles;
    private ImageView[] tileViews;
    private int tileSize;

    private StageCompleteListener listener;

    /**
     * Message codes are 0 for solved, 1 for move count changed, 2 for a countdown tick and 3 for
     * time up. Because they are queued, the listener calls run later from the message queue rather
     * than inside the click or animation callback that caused them.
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
                    // A tick only reports and reschedules while the game is live. Once the board
                    // is solved, timed out or paused, no next tick is posted, so the chain ends.
                    if (!solved && !timedOut && !paused) {
                        if (listener != null) {
                            listener.onSecondsTick(secondsLeft);
                        }
                        // Each tick reports the value before decrementing it. With 30 seconds the
                        // listener sees 30 down to 0, and time up follows about 30 seconds after
                        // the first tick.
                        if (secondsLeft == 0) {
                            timedOut = true;
                            timerHandler.sendEmptyMessage(3);
                            return;
                        }
                        secondsLeft--;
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

    public void setImageListener(StageCompleteListener listener) {
        this.listener = listener;
    }

    public Stage_111Image(Context context) {
        this(context, null);
    }

    public Stage_111Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_111Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        tileGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        // One inset is taken as the smallest of the four paddings, so uneven padding is laid out
        // as if every side had the least of them.
        edgePadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()), Math.min(getPaddingLeft(), getPaddingRight()));
        moveCount = 0;
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Tiles are built only once, on the first measure, because tileSize depends on boardSize;
        // later measures only keep the view square.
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
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_111);
        }
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        Collections.shuffle(tiles);
    }

    private void layoutTiles() {
        // The space left after the inset on both sides and the gaps is divided evenly. For
        // example, boardSize 600, edgePadding 0, tileGap 9 and gridSize 3 give (600 - 18) / 3 =
        // 194, and integer division can leave a few pixels unused.
        tileSize = (boardSize - edgePadding * 2 - (gridSize - 1) * tileGap) / gridSize;
        tileViews = new ImageView[gridSize * gridSize];
        for (int i = 0; i < tileViews.length; i++) {
            ImageView view = new ImageView(getContext());
            view.setOnClickListener(this);
            view.setImageBitmap(tiles.get(i).getBitmap());
            view.setId(i + 1);
            // The tag holds the slot where this bitmap was first placed, which is its entry in
            // tiles, and the tile's own index. The slot part travels with the bitmap on each swap.
            view.setTag(i + "-" + tiles.get(i).getIndex());
            tileViews[i] = view;
            LayoutParams params = new LayoutParams(tileSize, tileSize);
            // A tile outside the first column sits right of the previous one, and a tile past the
            // first row sits below the one gridSize earlier. With gridSize 3, tile 4 is right of
            // tile 3 and below tile 1.
            if (i % gridSize != 0) {
                params.leftMargin = tileGap;
                params.addRule(RIGHT_OF, tileViews[i - 1].getId());
            }
            if (i + 1 > gridSize) {
                params.topMargin = tileGap;
                params.addRule(BELOW, tileViews[i - gridSize].getId());
            }
            addView(view, params);
        }
    }

    private void startCountdown() {
        // Time doubles with each grid size, starting from 30 seconds at 3 by 3: size 4 gives 60
        // and size 5 gives 120.
        this.secondsLeft = (int) Math.pow(2.0d, gridSize - 3) * 30;
        timerHandler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        // The first tap only marks a tile by darkening it with a gray multiply filter; the second
        // tap starts the swap.
        if (firstPick == null) {
            firstPick = (ImageView) v;
            firstPick.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            return;
        }
        secondPick = (ImageView) v;
        swapTiles();
    }

    private void swapTiles() {
        animating = true;
        moveCount++;
        timerHandler.sendEmptyMessage(1);
        firstPick.setColorFilter(null);
        ensureSwapLayer();
        ImageView swap1 = createSwapCopy(firstPick);
        ImageView swap2 = createSwapCopy(secondPick);
        swapLayer.addView(swap1);
        swapLayer.addView(swap2);
        Animation anim1 = createSwapAnimation(firstPick, secondPick);
        Animation anim2 = createSwapAnimation(secondPick, firstPick);
        swap1.setAnimation(anim1);
        swap2.setAnimation(anim2);
        // Both animations last 500 ms, so the first one's end is used to finish the whole swap.
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Each tag's slot part finds the bitmap that view currently shows, so swapping
                // bitmaps and tags together keeps every tag paired with its image.
                String tag1 = (String) firstPick.getTag();
                String tag2 = (String) secondPick.getTag();
                Bitmap res1 = getTileBitmap(tag1);
                Bitmap res2 = getTileBitmap(tag2);
                firstPick.setImageBitmap(res2);
                secondPick.setImageBitmap(res1);
                firstPick.setTag(tag2);
                secondPick.setTag(tag1);
                firstPick.setVisibility(View.VISIBLE);
                secondPick.setVisibility(View.VISIBLE);
                firstPick = null;
                secondPick = null;
                swapLayer.removeAllViews();
                checkSolved();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                // The real tiles are hidden while their copies move, so each image appears only
                // once.
                firstPick.setVisibility(View.INVISIBLE);
                secondPick.setVisibility(View.INVISIBLE);
            }
        });
    }

    private int getPosition(String tag) {
        return Integer.parseInt(tag.split("-")[0]);
    }

    private int getTileId(String tag) {
        return Integer.parseInt(tag.split("-")[1]);
    }

    /**
     * tiles is never reordered during a level, so the slot part of the tag always finds the bitmap
     * that first filled that slot.
     */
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
        // The copy is placed over its tile, minus edgePadding, because the layer itself sits at
        // the padded corner of this view.
        params.leftMargin = target.getLeft() - edgePadding;
        params.topMargin = target.getTop() - edgePadding;
        copy.setLayoutParams(params);
        return copy;
    }

    private Animation createSwapAnimation(ImageView from, ImageView to) {
        int xDelta = to.getLeft() - from.getLeft();
        int yDelta = to.getTop() - from.getTop();
        TranslateAnimation anim = new TranslateAnimation(0.0f, xDelta, 0.0f, yDelta);
        anim.setDuration(500L);
        anim.setFillAfter(true);
        return anim;
    }

    private void checkSolved() {
        boolean allSolved = true;
        // The board is solved when slot i shows the tile whose index is i for every i; the first
        // mismatch ends the scan.
        for (int i = 0; i < tileViews.length; i++) {
            if (i != getTileId((String) tileViews[i].getTag())) {
                allSolved = false;
                break;
            }
        }
        if (allSolved) {
            solved = true;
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
        gridSize++;
        solved = false;
        timedOut = false;
        paused = false;
        moveCount = 0;
        timerHandler.sendEmptyMessage(1);
        shuffleTiles();
        layoutTiles();
        startCountdown();
    }

    public int getLevel() {
        return gridSize - 2;
    }

    public void restart() {
        // gridSize is lowered here so that the increment in advanceLevel rebuilds the same size,
        // reshuffled and with full time.
        gridSize--;
        // Pending ticks are dropped first, so the new countdown is the only chain running.
        timerHandler.removeMessages(2);
        advanceLevel();
    }

    public void reset() {
        gridSize = 2;
        timerHandler.removeMessages(2);
        advanceLevel();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            timerHandler.removeMessages(2);
            for (int i = 0; i < tileViews.length; i++) {
                // CLEAR mode blanks every tile, hiding the picture while the game is paused.
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // The restarted chain reports the frozen value at once, then continues counting down a
            // second later.
            timerHandler.sendEmptyMessage(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
