/*
 * Shows a picture cut into a gridSize-by-gridSize board of shuffled tiles, which the player puts
 * back in order by tapping two tiles to swap them; each level adds one tile per side. The first
 * measure pass squares the view, then splits and shuffles the bitmap and builds the tile views.
 * After that, taps go through onClick into swapSelected, whose animation end swaps bitmaps and
 * tags and calls checkSolved. A Handler carries four codes (0 level complete, 1 move count
 * changed, 2 one-second countdown tick, 3 time up) and forwards each to the StageEvents listener
 * when one is set. Each tile view's tag is the state that the swap, the bitmap lookup and the
 * solved check all read.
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

public class Stage_15Image extends RelativeLayout implements View.OnClickListener {

    /**
     * Pixel spacing between neighbouring tiles, converted from 3 dp in init.
     */
    private int gap;
    private boolean paused;
    private boolean timeUp;
    private int moves;
    /**
     * Seconds left; each tick reports it, then decrements until it reaches 0.
     */
    private int countdown = 0;

    private int boardSize;
    /**
     * Smallest of the four paddings, used both to size the tiles and to place the floating swap
     * copies.
     */
    private int basePadding;
    private boolean solved;

    /**
     * True from the start of a swap until its animation ends; onClick ignores taps meanwhile.
     */
    private boolean animating = false;
    private RelativeLayout swapLayer;
    private ImageView firstSelected;
    private ImageView secondSelected;
    /**
     * Tiles per side; 3 is level 1, and each nextLevel adds one.
     */
    private int gridSize = 3;
    private List<Tile> tiles;

    /**
     * Lets onMeasure build the board only on the first pass; nextLevel builds every later board.
     */
    private boolean needsLayout = true;
    private ImageView[] tileViews;
    /**
     * Decoded once and reused, so every level splits the same picture at a new grid size.
     */
    private Bitmap sourceBitmap;

    private StageEvents listener;

    public void setImageListener(StageEvents listener) {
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
                // With no listener set, the view advances to the next level by itself.
                case 0:
                    if (listener != null) {
                        listener.onLevelComplete();
                    } else {
                        nextLevel();
                    }
                    break;
                case 2:
                    // Returning without reposting ends the tick loop; resume restarts it by
                    // sending code 2 again.
                    if (solved || timeUp || paused) return;
                    if (listener != null) {
                        listener.onCountdownTick(countdown);
                    }

                    // Starting from 30, the listener sees 30, 29, ... 0, so time runs out about 30
                    // seconds after the first tick.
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


    public Stage_15Image(Context context) {
        this(context, null);
    }

    public Stage_15Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_15Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor reaches this, so the first countdown tick is posted before the board is
     * measured or built.
     */
    private void init() {
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        basePadding =
                Math.min(Math.min(getPaddingBottom(), getPaddingTop()), Math.min(getPaddingLeft(), getPaddingRight()));
        moves = 0;
        startCountdown();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view is forced square below, so this value is both the width and the height of the
        // board.
        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

        if (needsLayout) {
            solved = false;
            timeUp = false;
            paused = false;
            needsLayout = false;
            loadTiles();
            layoutTiles();
        }

        setMeasuredDimension(boardSize, boardSize);
    }


    private void loadTiles() {

        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_15);
        }

        // layoutTiles reads gridSize * gridSize entries from this list, and bitmapForTag looks
        // entries up by position.
        tiles = TileSplitter.split(sourceBitmap, gridSize);

        // Shuffle the tiles into a random order
        Collections.shuffle(tiles);
    }


    private int tileSize;


    private void layoutTiles() {
        // With boardSize 900, basePadding 0, gap 9 and gridSize 3, this is (900 - 0 - 18) / 3 =
        // 294 pixels.
        tileSize = (boardSize - 2 * basePadding - (gridSize - 1) * gap) / gridSize;

        tileViews = new ImageView[gridSize * gridSize];
        for (int i = 0; i < tileViews.length; i++) {
            ImageView tileView = new ImageView(getContext());

            tileView.setOnClickListener(this);

            tileView.setImageBitmap(tiles.get(i).getBitmap());
            // IDs start at 1 so each tile has a distinct nonzero ID for the RIGHT_OF and BELOW
            // rules to anchor to.
            tileView.setId(i + 1);
            // Tag is "<position>-<original index>"
            tileView.setTag(i + "-" + tiles.get(i).getIndex());

            tileViews[i] = tileView;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tileSize, tileSize);


            if (i % gridSize != 0) {
                lp.leftMargin = gap;

                lp.addRule(RelativeLayout.RIGHT_OF, tileViews[i - 1].getId());
            }

            // i + 1 > gridSize means the tile is past the first row, so it goes below the tile
            // gridSize places earlier; tile 0 gets no rule and sits at the top-left.
            if (i + 1 > gridSize) {
                lp.topMargin = gap;
                lp.addRule(RelativeLayout.BELOW, tileViews[i - gridSize].getId());
            }


            addView(tileView, lp);
        }
    }


    private void startCountdown() {
        // The cast happens before the multiply: gridSize 3 gives 30 seconds, 4 gives 60 and 5
        // gives 120, while gridSize 2 gives (int) 0.5 * 30 = 0.
        countdown = (int) Math.pow(2, gridSize - 3) * 30;
        handler.sendEmptyMessage(2);
    }


    public void onClick(View v) {
        if (animating) {
            return;
        }

        // The first tap darkens the tile to mark it; the next tap on any tile, even the same one,
        // starts a swap and counts a move.
        if (firstSelected == null) {
            firstSelected = (ImageView) v;
            firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            secondSelected = (ImageView) v;
            swapSelected();
        }
    }


    private void swapSelected() {
        animating = true;
        moves++;
        handler.sendEmptyMessage(1);

        firstSelected.setColorFilter(null);

        ensureSwapLayer();


        // The copies are what slides on screen; the real tiles stay in place and are hidden until
        // the slide ends.
        final ImageView firstCopy = createFloatingCopy(firstSelected);
        final ImageView secondCopy = createFloatingCopy(secondSelected);
        swapLayer.addView(firstCopy);
        swapLayer.addView(secondCopy);


        Animation firstToSecondAnim = createSwapAnimation(firstSelected, secondSelected);
        Animation secondToFirstAnim = createSwapAnimation(secondSelected, firstSelected);

        firstCopy.setAnimation(firstToSecondAnim);
        secondCopy.setAnimation(secondToFirstAnim);


        // Only the first animation has a listener; both last 500 ms, so its end stands for the end
        // of the whole swap.
        firstToSecondAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                animating = true;
                firstSelected.setVisibility(INVISIBLE);
                secondSelected.setVisibility(INVISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                // Bitmaps and tags are exchanged instead of moving views, so tileViews[i] always
                // stays the view at board slot i.
                String tag1 = (String) firstSelected.getTag();
                String tag2 = (String) secondSelected.getTag();


                Bitmap bitmap1 = bitmapForTag(tag1);
                Bitmap bitmap2 = bitmapForTag(tag2);


                firstSelected.setImageBitmap(bitmap2);
                secondSelected.setImageBitmap(bitmap1);


                firstSelected.setTag(tag2);
                secondSelected.setTag(tag1);


                firstSelected.setVisibility(VISIBLE);
                secondSelected.setVisibility(VISIBLE);

                firstSelected = null;
                secondSelected = null;

                swapLayer.removeAllViews();

                checkSolved();

                // Cleared last, so no tap is accepted until the bitmaps and tags are consistent
                // again.
                animating = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    /**
     * Returns the first tag field, the tiles position the shown bitmap came from; for "2-5" that
     * is 2.
     */
    private int parseIndex(String s) {
        String[] parsed = s.split("-");
        return Integer.parseInt(parsed[0]);
    }

    /**
     * Returns the second tag field, the tile's original index; for "2-5" that is 5.
     */
    private int parseTarget(String s) {
        String[] parsed = s.split("-");
        return Integer.parseInt(parsed[1]);
    }


    private Bitmap bitmapForTag(String tag) {
        int index = parseIndex(tag);
        return tiles.get(index).getBitmap();
    }


    private void ensureSwapLayer() {
        if (swapLayer == null) {
            swapLayer = new RelativeLayout(getContext());
            // Added after the tiles, so the moving copies are drawn on top of them.
            addView(swapLayer);
        }
    }


    private ImageView createFloatingCopy(ImageView original) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmapForTag(((String) original.getTag())));
        RelativeLayout.LayoutParams floatingLP =
                new RelativeLayout.LayoutParams(tileSize, tileSize);
        // getLeft and getTop include the board's padding, while the copy sits inside the swap
        // layer, which is already inside that padding; subtracting basePadding lines the copy up
        // with its tile.
        floatingLP.leftMargin = original.getLeft() - basePadding;
        floatingLP.topMargin = original.getTop() - basePadding;
        view.setLayoutParams(floatingLP);

        return view;
    }


    private Animation createSwapAnimation(ImageView first, ImageView second) {
        // Tiles at left 0 and 294 give deltaX 294 for one copy and -294 for the other, so the two
        // cross.
        int deltaX = second.getLeft() - first.getLeft();
        int deltaY = second.getTop() - first.getTop();
        Animation anim = new TranslateAnimation(0, deltaX, 0, deltaY);
        anim.setDuration(500);
        anim.setFillAfter(true);


        return anim;
    }


    private void checkSolved() {
        boolean isSolved = true;
        for (int i = 0; i < tileViews.length; i++) {
            // Solved only when slot i holds the tile with original index i for every slot; a slot
            // 0 tagged "0-4" fails at once.
            if (i != parseTarget((String) tileViews[i].getTag())) {
                isSolved = false;
                break;
            }
        }

        if (isSolved) {
            solved = true;
            // The code is posted, so the level-complete step runs after the current animation
            // callback returns.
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
        // Removes the tiles and the swap layer; nulling swapLayer lets ensureSwapLayer add a fresh
        // one on the next swap.
        removeAllViews();
        swapLayer = null;
        firstSelected = secondSelected = null;
        animating = false;
        gridSize++;
        solved = false;
        timeUp = false;
        paused = false;

        moves = 0;
        handler.sendEmptyMessage(1);

        // layoutTiles reuses the boardSize stored at the last measure.
        loadTiles();
        layoutTiles();
        startCountdown();
    }

    public int getLevel() {
        // gridSize 3 is level 1, gridSize 4 is level 2.
        return gridSize - 2;
    }

    public void replayLevel() {
        // Stepping back first means the increment in nextLevel rebuilds the same grid size with a
        // fresh shuffle.
        gridSize--;
        // Drops any pending tick, so only the one posted by startCountdown keeps running.
        handler.removeMessages(2);
        nextLevel();
    }

    public void restart() {
        // nextLevel adds one, so play restarts at gridSize 3, level 1.
        gridSize = 2;
        handler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            handler.removeMessages(2);

            for (int i = 0; i < tileViews.length; i++) {
                // CLEAR blanks each tile's image, hiding the picture while paused.
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Restarts ticking from the seconds that were left when pause ran.
            handler.sendEmptyMessage(2);

            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
