/*
 * Shows a picture split into shuffled square tiles that the player restores by tapping pairs of
 * tiles, which swap places in a short slide. onMeasure builds the first board once the size is
 * known. onClick collects two taps, swapSelected animates copies of them, and the end of that
 * animation exchanges bitmaps and tags, then checks for a win. A Handler carries four codes to the
 * StageWatcher listener: 0 level complete, 1 move count, 2 a countdown tick posted every second,
 * and 3 time up. nextLevel, replayLevel and restart tear down the board, set gridSize and rebuild
 * it with a new timer.
 */
package com.drasadex.swappy.view2;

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

public class Stage_16Image extends RelativeLayout implements View.OnClickListener {

    /**
     * Minimum of the four paddings; it sets the tile size and offsets the floating copies.
     */
    private int basePadding;
    private int gap;
    private boolean paused;
    private boolean timeUp;
    private int moves;
    /**
     * Seconds remaining; each code 2 tick reports it and then counts down toward 0.
     */
    private int countdown = 0;

    /**
     * Smaller of the measured width and height, kept for building later levels.
     */
    private int boardSize;
    private boolean solved;

    /**
     * Blocks taps for the whole span of a swap animation.
     */
    private boolean animating = false;

    private RelativeLayout swapLayer;
    private ImageView firstSelected;
    private ImageView secondSelected;

    /**
     * Number of tiles per side; starts at 3 for level 1.
     */
    private int gridSize = 3;
    private List<Tile> tiles;

    /**
     * Cleared after the first measure so remeasuring never rebuilds the board.
     */
    private boolean needsLayout = true;
    private ImageView[] tileViews;
    /**
     * Kept after the first decode so later levels split the same image again.
     */
    private Bitmap sourceBitmap;

    private StageWatcher listener;


    public void setImageListener(StageWatcher listener) {
        this.listener = listener;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onMoveCountChanged(moves);
                    }
                    break;
                case 0:
                    // Without a listener, completing a board moves straight on to the next level.
                    if (listener != null) {
                        listener.onLevelComplete();
                    } else {
                        nextLevel();
                    }
                    break;
                case 2:
                    // The loop stops by not reposting; pause and a solved or timed-out board all
                    // end it here.
                    if (solved || timeUp || paused) return;

                    if (listener != null) {
                        listener.onCountdownTick(countdown);
                    }

                    // A count of 60 ticks through 60 down to 0, so time is up about 60 seconds
                    // after the first tick.
                    if (countdown == 0) {
                        timeUp = true;
                        handler.sendEmptyMessage(3);
                    } else {
                        countdown--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onTimeUp();
                    }
                    break;
            }
        }
    };


    public Stage_16Image(Context context) {
        this(context, null);
    }

    public Stage_16Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_16Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    // 初始化
    private void init() {
        // 3 dp expressed in pixels for the current screen density.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        basePadding =
                Math.min(Math.min(getPaddingBottom(), getPaddingTop()), Math.min(getPaddingLeft(), getPaddingRight()));
        moves = 0;
        // Called from the constructor chain, so ticking begins before the board exists.
        startCountdown();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

        // Building needs boardSize, so it waits for the first measure and resets the game flags
        // there.
        if (needsLayout) {
            solved = false;
            timeUp = false;
            paused = false;
            needsLayout = false;
            loadTiles();
            layoutTiles();
        }

        // Makes the view square, sized to its smaller measured side.
        setMeasuredDimension(boardSize, boardSize);
    }

    // 加载 乱序 砖块 数据
    private void loadTiles() {

        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_16);
        }

        // Each Tile has a bitmap and an index; layoutTiles reads gridSize * gridSize of them after
        // the shuffle.
        tiles = TileSplitter.split(sourceBitmap, gridSize);

        Collections.shuffle(tiles);
    }


    private int tileSize;

    // 重新布局
    private void layoutTiles() {
        // With boardSize 1080, basePadding 12, gap 9 and gridSize 4, this is (1080 - 24 - 27) / 4
        // = 257 pixels after integer division.
        tileSize = (boardSize - 2 * basePadding - (gridSize - 1) * gap) / gridSize;

        tileViews = new ImageView[gridSize * gridSize];
        for (int i = 0; i < tileViews.length; i++) {
            ImageView tileView = new ImageView(getContext());

            tileView.setOnClickListener(this);

            tileView.setImageBitmap(tiles.get(i).getBitmap());
            tileView.setId(i + 1);
            // Tag is "<position>-<original index>"
            tileView.setTag(i + "-" + tiles.get(i).getIndex());

            tileViews[i] = tileView;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tileSize, tileSize);


            // Tiles outside the first column are placed one gap to the right of the previous tile.
            if (i % gridSize != 0) {
                lp.leftMargin = gap;

                lp.addRule(RelativeLayout.RIGHT_OF, tileViews[i - 1].getId());
            }

            // From the second row on, each tile is placed one gap below the tile gridSize slots
            // before it.
            if (i + 1 > gridSize) {
                lp.topMargin = gap;
                lp.addRule(RelativeLayout.BELOW, tileViews[i - gridSize].getId());
            }


            addView(tileView, lp);
        }
    }

    // 开始倒计时
    private void startCountdown() {
        // Time doubles per grid size: 3 gives 30, 4 gives 60 and 6 gives 240 seconds.
        countdown = (int) Math.pow(2, gridSize - 3) * 30;
        handler.sendEmptyMessage(2);
    }


    public void onClick(View v) {
        if (animating) {
            return;
        }

        // The first tap tints its tile with a gray multiply; the second tap, even on the same
        // tile, starts the swap.
        if (firstSelected == null) {
            firstSelected = (ImageView) v;
            firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            secondSelected = (ImageView) v;
            swapSelected();
        }
    }

    // 交换图片
    private void swapSelected() {
        animating = true;
        moves++;
        // Reports the new move count before the animation starts.
        handler.sendEmptyMessage(1);

        // Only the first tile was tinted, so only its filter needs clearing.
        firstSelected.setColorFilter(null);

        ensureSwapLayer();


        // Each copy shows its tile's current bitmap and starts over that tile's position.
        final ImageView firstCopy = createFloatingCopy(firstSelected);
        final ImageView secondCopy = createFloatingCopy(secondSelected);
        swapLayer.addView(firstCopy);
        swapLayer.addView(secondCopy);


        Animation firstToSecondAnim = createSwapAnimation(firstSelected, secondSelected);
        Animation secondToFirstAnim = createSwapAnimation(secondSelected, firstSelected);

        firstCopy.setAnimation(firstToSecondAnim);
        secondCopy.setAnimation(secondToFirstAnim);


        // Both animations take 500 ms, so the first one's end is used to finish the swap for both.
        firstToSecondAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                animating = true;
                firstSelected.setVisibility(INVISIBLE);
                secondSelected.setVisibility(INVISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                String tag1 = (String) firstSelected.getTag();
                String tag2 = (String) secondSelected.getTag();


                Bitmap bitmap1 = bitmapForTag(tag1);
                Bitmap bitmap2 = bitmapForTag(tag2);


                // Bitmaps and tags travel together, so each view's tag keeps describing the image
                // it shows.
                firstSelected.setImageBitmap(bitmap2);
                secondSelected.setImageBitmap(bitmap1);


                firstSelected.setTag(tag2);
                secondSelected.setTag(tag1);


                firstSelected.setVisibility(VISIBLE);
                secondSelected.setVisibility(VISIBLE);

                firstSelected = null;
                secondSelected = null;

                // Removes both copies, which the fill-after setting has held at their end
                // positions.
                swapLayer.removeAllViews();

                checkSolved();

                animating = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    private int parseIndex(String s) {
        String[] parsed = s.split("-");
        return Integer.parseInt(parsed[0]);
    }

    private int parseTarget(String s) {
        String[] parsed = s.split("-");
        return Integer.parseInt(parsed[1]);
    }


    /**
     * The tag's first field indexes tiles, giving the bitmap that view currently shows.
     */
    private Bitmap bitmapForTag(String tag) {
        int index = parseIndex(tag);
        return tiles.get(index).getBitmap();
    }


    private void ensureSwapLayer() {
        if (swapLayer == null) {
            swapLayer = new RelativeLayout(getContext());
            // Added after the tiles, so it draws above them.
            addView(swapLayer);
        }
    }


    private ImageView createFloatingCopy(ImageView original) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmapForTag(((String) original.getTag())));
        RelativeLayout.LayoutParams floatingLP =
                new RelativeLayout.LayoutParams(tileSize, tileSize);
        // Takes off the padding already applied to the swap layer so the copy covers its tile
        // exactly.
        floatingLP.leftMargin = original.getLeft() - basePadding;
        floatingLP.topMargin = original.getTop() - basePadding;
        view.setLayoutParams(floatingLP);

        return view;
    }


    private Animation createSwapAnimation(ImageView first, ImageView second) {
        // A tile one column to the right with a 257-pixel tile and 9-pixel gap gives deltaX 266
        // and deltaY 0.
        int deltaX = second.getLeft() - first.getLeft();
        int deltaY = second.getTop() - first.getTop();
        Animation anim = new TranslateAnimation(0, deltaX, 0, deltaY);
        anim.setDuration(500);
        anim.setFillAfter(true);


        return anim;
    }

    // 检查是否通关
    private void checkSolved() {
        boolean isSolved = true;
        for (int i = 0; i < tileViews.length; i++) {
            // Stops at the first slot whose tag's original index differs from its slot number.
            if (i != parseTarget((String) tileViews[i].getTag())) {
                isSolved = false;
                break;
            }
        }

        if (isSolved) {
            // Stops the countdown at its next tick and posts level complete.
            solved = true;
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
        // Removes all tile views and the swap layer at once.
        removeAllViews();
        swapLayer = null;
        firstSelected = secondSelected = null;
        animating = false;
        // Level n uses a grid of n + 2 tiles per side.
        gridSize++;
        solved = false;
        timeUp = false;
        paused = false;

        moves = 0;
        handler.sendEmptyMessage(1);

        // Builds the new board with the boardSize from the last measure.
        loadTiles();
        layoutTiles();
        startCountdown();
    }

    public int getLevel() {
        return gridSize - 2;
    }

    public void replayLevel() {
        // Offsets the increment in nextLevel so the same grid size is dealt again, reshuffled.
        gridSize--;
        // Removes the pending tick so the countdown restarted by nextLevel is the only one.
        handler.removeMessages(2);
        nextLevel();
    }

    public void restart() {
        // nextLevel raises this to 3, the first level.
        gridSize = 2;
        handler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            // Cancels the next tick but leaves countdown as it was.
            handler.removeMessages(2);

            for (int i = 0; i < tileViews.length; i++) {
                // CLEAR mode blanks the tile images for the duration of the pause.
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Resumes ticking from the remaining seconds.
            handler.sendEmptyMessage(2);

            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
