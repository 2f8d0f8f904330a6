package com.drasadex.swappy.view3;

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
 * Swap puzzle: the image is cut into gridSize x gridSize tiles and shuffled. The player solves it
 * by swapping pairs, and each new level adds a row and a column.
 */
public class Stage_21Image extends RelativeLayout implements View.OnClickListener {

    private int minPadding;
    private int gap;
    private int boardSize;
    private int tileSize;

    private List<Tile> tiles;
    private ImageView[] tileViews;
    private Bitmap sourceBitmap;

    private ImageView firstTile;
    private ImageView secondTile;

    private int gridSize = 3;
    private boolean needsLayout = true;

    private boolean animating = false;

    private RelativeLayout swapLayer;

    private StageEventSinkA listener;
    private int moves;

    private boolean solved;
    private boolean timedOut;
    private boolean paused;
    private int countdown = 0;
    /**
     * Message codes: 0 solved, 1 move count changed, 2 countdown tick, 3 time up. The tick chain
     * reposts itself every second until the board is solved, times out or is paused.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listener != null)
                        listener.onComplete();
                    else { // When used as a custom view it autoreplays itself, otherwise the listener takes care of that
                        nextLevel();
                    }
                    break;
                case 1:
                    if (listener != null)
                        listener.onMove(moves);
                    break;
                case 2:
                    // Returning here without reposting is what stops the tick chain.
                    if (solved || timedOut || paused)
                        return;

                    if (listener != null)
                        listener.onTick(countdown);

                    // Zero is reported through onTick before timing out, so 30 seconds yields
                    // ticks 30 down to 0.
                    if (countdown == 0) {
                        timedOut = true;
                        handler.sendEmptyMessage(3);
                    } else {
                        countdown -= 1;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 3:
                    if (listener != null)
                        listener.onTimeUp();
                    break;
            }
        }
    };

    public void setImageListener(StageEventSinkA listener) {
        this.listener = listener;
    }

    public Stage_21Image(Context context) {
        this(context, null);
    }

    public Stage_21Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage_21Image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        // The gap between the tiles is 3dp
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());

        // padding is used for the gap between the outer edge
        // and the tiles
        minPadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()),
                Math.min(getPaddingLeft(), getPaddingRight()));

        moves = 0;

        // The countdown starts at construction, before the first measure has loaded any tiles.
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Force the puzzle to be a square
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        boardSize = Math.min(w, h);

        // Load the tiles and arrange them in a grid.
        if (needsLayout) {
            solved = false;
            timedOut = false;
            paused = false;
            needsLayout = false;
            loadTiles();
            layoutTiles();
        }

        setMeasuredDimension(boardSize, boardSize);
    }

    /**
     * Load the tiles from the bitmap, and then randomize them.
     */
    private void loadTiles() {
        // The source image is decoded once and re-split at each level's gridSize.
        if (sourceBitmap == null)
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_21);
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        Collections.shuffle(tiles);
    }

    private void layoutTiles() {
        // Example: boardSize 300, minPadding 15, gap 9 and gridSize 3 give (300 - 30 - 18) / 3 =
        // 84 pixels per tile.
        tileSize = (boardSize - minPadding * 2 - gap * (gridSize - 1)) / gridSize;
        tileViews = new ImageView[gridSize * gridSize];

        for (int i = 0; i < tileViews.length; i++) {
            ImageView itemView = new ImageView(getContext());
            itemView.setOnClickListener(this);
            itemView.setImageBitmap(tiles.get(i).getBitmap());
            // RelativeLayout rules need IDs, because later tiles anchor RIGHT_OF and BELOW to
            // earlier ones.
            itemView.setId(i + 1);
            // The tag is "slot-tileIndex". Slot picks the bitmap from the shuffled list, and
            // tileIndex is where that piece belongs. Swaps move the whole tag along with the
            // bitmap.
            itemView.setTag(i + "-" + tiles.get(i).getIndex());

            tileViews[i] = itemView;

            LayoutParams lp = new LayoutParams(tileSize, tileSize);
            if (i % gridSize != 0) { // We need to have the tile placed to the right of the tile before it
                lp.leftMargin = gap;
                lp.addRule(RIGHT_OF, tileViews[i - 1].getId());
            }
            if (i + 1 > gridSize) { // We need to have the tile placed below the tile 1 row above it
                lp.topMargin = gap;
                lp.addRule(BELOW, tileViews[i - gridSize].getId());
            }

            addView(itemView, lp);
        }
    }

    private void startCountdown() {
        // The cast truncates before multiplying: gridSize 3 gives 30 seconds, 4 gives 60, 5 gives
        // 120.
        countdown = (int) Math.pow(2, gridSize - 3) * 30;
        handler.sendEmptyMessage(2);
    }

    /**
     * Handle click events that result from a tile being clicked.
     * Only non-animating tile clicks will be handled.
     */
    @Override
    public void onClick(View view) {
        if (animating)
            return;

        // Tapping the highlighted tile again makes it both first and second, and that still counts
        // as a move.
        if (firstTile == null) {
            firstTile = (ImageView) view;
            firstTile.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            secondTile = (ImageView) view;
            swapSelected();
        }

    }

    /**
     * SWap two selected items.
     */
    private void swapSelected() {
        animating = true;
        moves += 1;
        handler.sendEmptyMessage(1);

        firstTile.setColorFilter(null);

        ensureSwapLayer();

        // Make a copy of the two tiles we are swapping... We use
        // animation to move this copy between the two tiles.
        ImageView copyOne = createSwapCopy(firstTile);
        ImageView copyTwo = createSwapCopy(secondTile);

        // add to the swap layer
        swapLayer.addView(copyOne);
        swapLayer.addView(copyTwo);

        // Create the two animations
        Animation anim1 = createSwapAnimation(firstTile, secondTile);
        Animation anim2 = createSwapAnimation(secondTile, firstTile);

        // Set the animations
        copyOne.setAnimation(anim1);
        copyTwo.setAnimation(anim2);

        anim1.setAnimationListener(new Animation.AnimationListener() {

            // Only anim1 has a listener. Both animations run 500 ms, so its end also marks the
            // second copy's end.
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;

                // The real tiles hide while their copies travel, so only the moving copies show.
                firstTile.setVisibility(View.INVISIBLE);
                secondTile.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String firstTag = (String) firstTile.getTag();
                String secondTag = (String) secondTile.getTag();

                Bitmap tileOne = tileBitmap(firstTag);
                Bitmap tileTwo = tileBitmap(secondTag);

                // Bitmaps and tags are swapped together so tileBitmap and checkSolved keep reading
                // the same piece.
                firstTile.setImageBitmap(tileTwo);
                secondTile.setImageBitmap(tileOne);

                firstTile.setTag(secondTag);
                secondTile.setTag(firstTag);

                firstTile.setVisibility(View.VISIBLE);
                secondTile.setVisibility(View.VISIBLE);

                firstTile = null;
                secondTile = null;

                // Clearing the layer drops the copies, which fillAfter had held at their
                // destinations.
                swapLayer.removeAllViews();

                checkSolved();

                // This is cleared last so no click can start a new swap while this one is being
                // committed.
                animating = false;
            }
        });
    }

    private int parseIndex(String tag) {
        String[] array = tag.split("-");
        return Integer.parseInt(array[0]);
    }

    private int parseValue(String tag) {
        String[] array = tag.split("-");
        return Integer.parseInt(array[1]);
    }

    /**
     * The lookup goes by the slot part of the tag, not by the view's current position.
     */
    private Bitmap tileBitmap(String tag) {
        int index = parseIndex(tag);
        return tiles.get(index).getBitmap();
    }

    /**
     * Create the layer used for the animations.
     */
    private void ensureSwapLayer() {
        if (swapLayer == null) {
            swapLayer = new RelativeLayout(getContext());

            addView(swapLayer);
        }
    }

    /**
     * Creates a copy of an ImageView for swapping.
     */
    private ImageView createSwapCopy(ImageView from) {
        ImageView copy = new ImageView(getContext());
        String tileTag = (String) from.getTag();
        Bitmap tileBitmap = tileBitmap(tileTag);

        copy.setImageBitmap(tileBitmap);

        // The swap layer sits inside this view's padding. Subtracting minPadding lines the copy up
        // over its tile when all four paddings are equal.
        LayoutParams lp = new LayoutParams(tileSize, tileSize);
        lp.leftMargin = from.getLeft() - minPadding;
        lp.topMargin = from.getTop() - minPadding;

        copy.setLayoutParams(lp);
        return copy;
    }

    /**
     * Create the animation used to swap the tiles.
     */
    private Animation createSwapAnimation(ImageView from, ImageView to) {
        TranslateAnimation anim = new TranslateAnimation(
                0, to.getLeft() - from.getLeft(),
                0, to.getTop() - from.getTop()
        );
        anim.setDuration(500);
        // Keeps each copy at its destination until onAnimationEnd removes it.
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Check whether the puzzle has been solved.
     */
    private void checkSolved() {
        boolean solved = true;
        // The board is solved when every view i holds the tile whose index is i.
        for (int i = 0; i < tileViews.length; i++) {
            String tag = (String) tileViews[i].getTag();
            int index = parseValue(tag);
            if (i != index) {
                solved = false;
                break;
            }
        }

        if (solved) {
            this.solved = true;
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
        // This always advances gridSize by one; replayLevel and restartGame lower it first. Tiles
        // are rebuilt at the current boardSize.
        removeAllViews();
        swapLayer = null;
        firstTile = secondTile = null;
        animating = false;
        gridSize += 1;
        solved = false;
        timedOut = false;
        paused = false;
        moves = 0;
        handler.sendEmptyMessage(1);
        loadTiles();
        layoutTiles();
        startCountdown();
    }

    public int getLevel() {
        // gridSize 3 is level 1.
        return gridSize - 2;
    }

    public void replayLevel() {
        gridSize -= 1;
        // Drops the pending tick so startCountdown leaves a single tick chain.
        handler.removeMessages(2);
        nextLevel();
    }

    public void restartGame() {
        // nextLevel adds one, so this starts again at a 3x3 board, level 1.
        gridSize = 2;
        handler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            // Removing the queued tick freezes countdown at its current value.
            handler.removeMessages(2);

            for (int i = 0; i < tileViews.length; i++)
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Posts a tick at once, which reports the frozen value again before counting on.
            handler.sendEmptyMessage(2);

            for (int i = 0; i < tileViews.length; i++)
                tileViews[i].setColorFilter(null);
        }
    }

}
