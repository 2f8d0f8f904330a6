/*
 * Shows a picture puzzle as a square RelativeLayout: the st_199 drawable is cut into
 * gridSize×gridSize tiles, shuffled and laid out as ImageViews, and two clicks swap a pair with a
 * sliding animation. Each tile view's tag holds "position-target", where position picks the bitmap
 * from the shuffled list and target is that tile's getIndex value, and checkSolved compares every
 * target with its slot after each swap. A Handler runs a one-second countdown and relays move,
 * tick, time-up and completion events to the listener. The board is built on the first onMeasure,
 * and the level methods rebuild it at a new size.
 */
package com.drasadex.swappy.view20;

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

/**
 * наш игровое поле в виде картинки состоиящее из квадратных ячеек...
 * разных уровней 3Х3 до .... + функционал
 */
public class Stage_199Image extends RelativeLayout implements View.OnClickListener {
    /**
     * With no listener set, a solved board goes straight to nextLevel.
     */
    private StageListenerI listener;

    /**
     * List positions are what the first half of each tile view's tag refers to; buildGrid reads
     * gridSize² entries from it.
     */
    private List<Tile> tiles; // плитки с изображениями
    /**
     * Grows by one per level: 3 gives 9 tiles and 30 seconds, 4 gives 16 tiles and 60 seconds.
     */
    private int gridSize = 3; // 3Х3 - первый уровень содержит 9 ячеик...
    /**
     * Smallest of the four paddings, used in the tile size formula and to place the floating
     * copies.
     */
    private int minPadding; // отступы
    private int spacing; // расстояния
    private int boardSize;
    /**
     * Slots in row-major order; slot i is solved when its view's tag target equals i.
     */
    private ImageView[] tileViews;
    /**
     * Decoded once and reused at every grid size.
     */
    private Bitmap sourceBitmap; // исходная картинка
    /**
     * Lets onMeasure build the board on the first pass only; nextLevel rebuilds without it.
     */
    private boolean needsInit = true;
    private int tileSize;

    /**
     * Non-null means a tile is waiting for its partner; both are cleared when a swap ends.
     */
    private ImageView firstSelected;
    private ImageView secondSelected;
    /**
     * Overlay for the two moving copies, created on the first swap and dropped by nextLevel.
     */
    private RelativeLayout swapLayer;
    /**
     * True from the start of a swap until its animation ends, so clicks in between are ignored.
     */
    private boolean animating = false;
    private int moveCount;

    private int secondsLeft = 0;
    /**
     * Any of these three flags makes a queued tick end the countdown chain.
     */
    private boolean solved;
    private boolean timedOut;
    private boolean paused;

    /**
     * A listener set right after construction still gets the first tick, because the constructor
     * only queues it.
     */
    public void setImageListener(StageListenerI listener) {
        this.listener = listener;
    }

    /**
     * Message codes: 0 level complete, 1 move count, 2 countdown tick, 3 time up. The handler runs
     * on the looper of the thread that builds the view, and the field is set before the
     * constructor body calls initGame, which already posts a tick.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (listener != null) {
                        listener.onLevelComplete();
                    } else {
                        nextLevel();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onMoveCount(moveCount);
                    }
                    break;
                case 2:
                    // A tick arriving after solve, timeout or pause returns without rescheduling,
                    // which stops the countdown.
                    if (solved || timedOut || paused) {
                        return;
                    }
                    if (listener != null) {
                        // The value is reported before it drops: from 30 the ticks report 30, 29 …
                        // 0, and the tick reporting 0 posts time-up about 30 seconds after the
                        // first.
                        listener.onTick(secondsLeft);
                    }
                    if (secondsLeft == 0) {
                        timedOut = true;
                        countdownHandler.sendEmptyMessage(3);
                        return;
                    } else {
                        secondsLeft--;
                    }
                    // Removing code 2 messages cancels this chain.
                    countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 3:
                    if (listener != null) {
                        listener.onTimeUp();
                    }
                    break;
            }
        }
    };

    /**
     * Sizes are unknown at construction, so only spacing, padding and the timer are set; tiles
     * wait for onMeasure.
     */
    public Stage_199Image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGame();
    }

    public Stage_199Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_199Image(Context context) {
        this(context, null);
    }

    private void initGame() {
        // 3dp converted to whole pixels, e.g. 9 at density 3.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                .getDisplayMetrics());

        minPadding = Math.min(Math.min(this.getPaddingBottom(), this.getPaddingTop()),
                Math.min(this.getPaddingLeft(), this.getPaddingRight()));
        moveCount = 0;
        // The countdown starts here, before the board is measured or built.
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boardSize = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());

        if (needsInit) {
            solved = false;
            timedOut = false;
            paused = false;
            needsInit = false;
            loadTiles();
            buildGrid();
        }

        // Reports a square of the smaller side, whatever size the parent offered.
        this.setMeasuredDimension(boardSize, boardSize);

    }

    // загрузка плиток
    private void loadTiles() {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.st_199);
        }
        // Shuffling changes which bitmap lands in each slot; each tile keeps its own index.
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        // перемешать плитки
        Collections.shuffle(tiles);
    }

    // построение сетки NXN
    private void buildGrid() {
        // Space left after padding on both sides and the gaps between columns, split evenly and
        // truncated: board 1000, padding 20, spacing 9, grid 3 gives (1000 - 40 - 18) / 3 = 314.
        tileSize = (boardSize - 2 * minPadding - (gridSize - 1) * spacing) / gridSize;
        tileViews = new ImageView[gridSize * gridSize];

        for (int i = 0; i < tileViews.length; i++) {
            ImageView ch = new ImageView(getContext());
            ch.setOnClickListener(this);
            ch.setImageBitmap(tiles.get(i).getBitmap());
            // Ids start at 1 since RelativeLayout reads an anchor id of 0 as no anchor.
            ch.setId(i + 1);
            // E.g. "4-7" shows tiles.get(4), whose getIndex is 7, so it belongs in slot 7.
            ch.setTag(i + "-" + tiles.get(i).getIndex());
            tileViews[i] = ch;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tileSize,
                    tileSize);
            // Outside the first column: placed right of the previous view with a gap.
            if (i % gridSize != 0) {
                layoutParams.leftMargin = spacing;
                layoutParams.addRule(RelativeLayout.RIGHT_OF, tileViews[i - 1].getId());
            }
            // Outside the first row: placed below the view one row up; with grid 3, view 4 sits
            // right of view 3 and below view 1.
            if ((i + 1) > gridSize) {
                layoutParams.topMargin = spacing;
                layoutParams.addRule(RelativeLayout.BELOW, tileViews[i - gridSize].getId());
            }

            this.addView(ch, layoutParams);
        }
    }

    // таймер-обратного отсчета от 30 ...
    private void startCountdown() {
        // Doubles with each grid size: 2^(gridSize - 3) × 30 gives 30, 60, 120 for grids 3, 4, 5.
        secondsLeft = (int) Math.pow(2, gridSize - 3) * 30;
        countdownHandler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        // The first click marks a tile; the next click, even on the same tile, completes the pair
        // and swaps.
        if (firstSelected == null) {
            firstSelected = (ImageView) v;
            firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            secondSelected = (ImageView) v;
            swapTiles();
        }
    }

    // перестановка плиток
    private void swapTiles() {
        animating = true;
        moveCount++;
        countdownHandler.sendEmptyMessage(1);
        // убрать выбор
        firstSelected.setColorFilter(null);
        // The copies slide over the grid in the overlay while the real tiles stay in their slots.
        ensureSwapLayer();
        ImageView tempView1 = createFloatingCopy(firstSelected);
        ImageView tempView2 = createFloatingCopy(secondSelected);
        swapLayer.addView(tempView1);
        swapLayer.addView(tempView2);
        // старт анимации
        Animation a = createSwapAnimation(firstSelected, secondSelected);
        // Reverse path, so the two copies cross.
        Animation b = createSwapAnimation(secondSelected, firstSelected);

        tempView1.setAnimation(a);
        tempView2.setAnimation(b);

        // Only the first animation gets a listener; both last 500 ms, so its end stands for the
        // whole swap.
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                // Originals are hidden so only the moving copies show.
                firstSelected.setVisibility(View.INVISIBLE);
                secondSelected.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps bitmap and tag together: with tags "0-5" and "4-2", the first view ends
                // showing tiles.get(4) tagged "4-2", the second tiles.get(0) tagged "0-5".
                String p1Position = (String) firstSelected.getTag();
                String p2Position = (String) secondSelected.getTag();
                Bitmap b1 = loadTileBitmap(p1Position);
                Bitmap b2 = loadTileBitmap(p2Position);
                firstSelected.setImageBitmap(b2);
                secondSelected.setImageBitmap(b1);
                firstSelected.setTag(p2Position);
                secondSelected.setTag(p1Position);
                firstSelected.setVisibility(View.VISIBLE);
                secondSelected.setVisibility(View.VISIBLE);
                firstSelected = null;
                secondSelected = null;
                swapLayer.removeAllViews();
                // Runs after the tags are swapped, since it reads only tags.
                checkSolved();
                animating = false;
            }
        });
    }

    /**
     * Position part of a tag: "4-7" gives 4.
     */
    private int parseIndex(String tag) {
        String[] parts = tag.split("-");
        return Integer.parseInt(parts[0]);
    }

    /**
     * Target part of a tag: "4-7" gives 7.
     */
    private int parseTarget(String tag) {
        String[] parts = tag.split("-");
        return Integer.parseInt(parts[1]);
    }

    /**
     * Looks up a view's bitmap by the position in its tag.
     */
    private Bitmap loadTileBitmap(String tag) {
        int index = parseIndex(tag);
        Tile tile = tiles.get(index);
        return tile.getBitmap();
    }

    // создать слой для анимации
    private void ensureSwapLayer() {
        if (swapLayer == null) {
            swapLayer = new RelativeLayout(getContext());
            this.addView(swapLayer);
        }
    }

    // создать дубликат
    private ImageView createFloatingCopy(ImageView source) {
        ImageView tempView1 = new ImageView(getContext());
        tempView1.setImageBitmap(loadTileBitmap((String) source.getTag()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSize, tileSize);
        // Offset by minPadding because the layer itself sits inside this view's padding.
        params.leftMargin = source.getLeft() - minPadding;
        params.topMargin = source.getTop() - minPadding;
        tempView1.setLayoutParams(params);
        return tempView1;
    }

    // анимация обмена ячеек
    private Animation createSwapAnimation(ImageView source, ImageView target) {
        // Moves by the distance between the two tiles: from left 0 to left 323 it shifts 323 px
        // right.
        TranslateAnimation a = new TranslateAnimation(0, ((target.getLeft() - source.getLeft())),
                0, ((target.getTop() - source.getTop())));
        a.setDuration(500);
        // Holds the copy at the target until the layer is cleared.
        a.setFillAfter(true);
        return a;
    }

    // уровень пройден?
    private void checkSolved() {
        // Stops at the first slot whose target differs from its index.
        boolean ok = true;
        for (int i = 0; i < tileViews.length; i++) {
            ImageView ch = tileViews[i];
            int target = parseTarget((String) ch.getTag());
            if (i != target) {
                ok = false;
                break;
            }
        }

        // Setting solved stops the countdown; message 0 then reports completion or advances the
        // level.
        if (ok == true) {
            solved = true;
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Clears the board and selection, grows the grid by one, lays out freshly shuffled tiles,
     * resets moves and restarts the timer.
     */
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
        // Removes the tiles and the overlay together, hence the null layer so ensureSwapLayer adds
        // a fresh one.
        this.removeAllViews();
        this.swapLayer = null;
        this.firstSelected = this.secondSelected = null;
        this.animating = false;
        this.gridSize++;
        this.solved = false;
        this.timedOut = false;
        this.paused = false;
        this.moveCount = 0;
        this.countdownHandler.sendEmptyMessage(1);

        // Reuses the decoded bitmap and the last boardSize; onMeasure is not involved.
        loadTiles();
        buildGrid();
        startCountdown();
    }

    /**
     * 3×3 is level 1, 4×4 level 2.
     */
    public int getLevel() {
        return gridSize - 2;
    }

    /**
     * Decrements so nextLevel's increment keeps the same size, with a new shuffle and timer.
     */
    public void replayLevel() {
        gridSize--;

        // Drops the pending tick so the restarted countdown is the only chain.
        countdownHandler.removeMessages(2);
        nextLevel();
    }

    /**
     * Set to 2 so nextLevel brings it back to 3, the first level.
     */
    public void restartFromBeginning() {
        gridSize = 2;
        countdownHandler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (paused == false) {
            paused = true;
            // Cancels the queued tick; secondsLeft keeps its value for resume.
            countdownHandler.removeMessages(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (paused == true) {
            paused = false;
            // Restarts the chain with an immediate tick that reports the value left at pause.
            countdownHandler.sendEmptyMessage(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }

}
