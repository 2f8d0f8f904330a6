/*
 * Turns the st_70 drawable into a square swap puzzle: the picture is cut into gridSize by gridSize
 * pieces, shuffled, and placed as clickable ImageView tiles when the first measure pass fixes the
 * board size. A first click marks a tile and a second starts a 500 ms animation of ghost copies on
 * an overlay, after which the two tiles trade bitmaps and tags and the board is checked for
 * completion. A Handler turns completion, moves, one-second ticks and timeout (messages 0 to 3)
 * into Stage70Listener calls, and advances to a larger grid itself when no listener is set. The
 * constructor already starts the timer.
 */
package com.drasadex.swappy.view7;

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

public class Stage_70Image extends RelativeLayout implements View.OnClickListener {

    /**
     * Pieces per side; nextLevel increments it and getLevel returns it minus two.
     */
    private int     gridSize             = 3;

    private int     boardSize;

    /**
     * Guards the one-time build in onMeasure, the first point where boardSize is known; later
     * boards come from nextLevel using the last measured size.
     */
    private boolean firstMeasure         = true;

    private int     tileSize;
    private int     gap;
    /**
     * Least of the four paddings; it sizes tiles and converts tile positions into overlay
     * coordinates.
     */
    private int     outerPadding;

    /**
     * Loaded once, so replays and later levels slice the same picture more finely.
     */
    private Bitmap sourceBitmap;

    private List<Tile> pieces;
    /**
     * Row-major tiles; each tag is "p-t", p being the pieces index of the bitmap shown and t the
     * slot checkSolved expects that piece in.
     */
    private ImageView[]   tiles;

    /**
     * Holds from the second pick until the swap finishes; onClick ignores input while it is set.
     */
    private boolean animating = false;

    private ImageView firstSelected;
    private ImageView secondSelected;
    private RelativeLayout swapLayer;

    private int moveCount;
    /**
     * Remaining seconds, reported on each tick before it is decremented, so 0 is still shown.
     */
    private int countdown = 0;
    private boolean solved;
    private boolean timedOut;
    /**
     * If any of these is set, a tick does nothing and the chain of delayed ticks stops.
     */
    private boolean paused;

    /**
     * Events are queued here and handled on the Looper of the thread that created the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 완료
                    if (listener != null) {
                        listener.onComplete();
                    } else {
                        // A solved board with no listener moves on to the next grid by itself.
                        nextLevel();
                    }
                    break;
                case 1: // 이동 발생
                    if (listener != null) {
                        listener.onMove(moveCount);
                    }
                    break;
                case 2: // 타이머 카운트 다운
                    if (!solved && !timedOut && !paused) {
                        if (listener != null) {
                            listener.onTick(countdown);
                        }
                        // Example: from 30 the listener gets 30, 29, and so on to 0 a second
                        // apart; the tick that shows 0 sets timedOut and posts message 3.
                        if (countdown == 0) {
                            timedOut = true;
                            handler.sendEmptyMessage(3);
                        } else {
                            countdown--;
                            handler.sendMessageDelayed(handler
                                    .obtainMessage(2), 1000);
                        }
                    }
                    break;
                case 3: // 타임 아웃 (게임 오버)
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
            }
        }
    };

    /**
     * Both shorter constructors end here, so every instance runs init and starts its countdown.
     */
    public Stage_70Image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Stage70Listener listener;

    /**
     * Until this is called, ticks still decrement countdown but reach no one.
     */
    public void setImageListener(Stage70Listener listener) {
        this.listener = listener;
    }

    public Stage_70Image(Context context) {
        this(context, null);
    }

    public Stage_70Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Converts 3dp into pixels for the display density.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        outerPadding = Math.min(getPaddingBottom(), getPaddingTop());
        outerPadding = Math.min(outerPadding,
                Math.min(getPaddingLeft(), getPaddingRight()));

        moveCount = 0;
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Side of the square board, taken from the smaller measured dimension.
        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

        if (firstMeasure) {
            solved = false;
            timedOut = false;
            paused = false;
            firstMeasure = false;
            loadPieces();
            layoutTiles();
        }

        setMeasuredDimension(boardSize, boardSize);
    }

    //이미지 자르기
    private void loadPieces() {
        if (sourceBitmap == null) {

            // 원하는 이미지 넣기
            sourceBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.st_70);
        }
        // checkSolved treats each piece's getIndex as the slot it must finish in.
        pieces = TileSplitter.split(sourceBitmap, gridSize);

        // The pieces are shuffled, and each piece's shuffled position becomes
        // its starting slot.
        Collections.shuffle(pieces);
    }

    private void layoutTiles() {
        // Example: boardSize 600, outerPadding 12, gap 6, gridSize 4 gives (600 - 24 - 18) / 4 =
        // 139 px, with the remainder of the division left blank.
        tileSize = (boardSize - 2 * outerPadding - (gridSize - 1) * gap)
                / gridSize;
        tiles = new ImageView[gridSize * gridSize];

        for (int i = 0; i < tiles.length; i++) {
            final ImageView tileButton = new ImageView(getContext());
            tileButton.setOnClickListener(this);
            tileButton.setImageBitmap(pieces.get(i).getBitmap());
            // Ids begin at 1; the RIGHT_OF and BELOW rules below refer to them.
            tileButton.setId(i+1);
            // Whole tags change hands on a swap, so the pieces index and goal always follow the
            // picture.
            tileButton.setTag(i + "-" + pieces.get(i).getIndex());
            tiles[i] = tileButton;
            LayoutParams params = new LayoutParams(tileSize,
                    tileSize);

            //오른쪽으로 설정
            if (i % gridSize != 0) {
                // Columns after the first are placed right of the previous tile; with gridSize 4
                // that excludes slots 0, 4, 8 and 12.
                params.leftMargin = gap;
                params.addRule(RelativeLayout.RIGHT_OF, tiles[i - 1].getId());
            }

            //아래쪽으로 설정
            if (i + 1 > gridSize) {
                // Every row after the first hangs below the tile gridSize places earlier; with
                // gridSize 4, slot 5 goes under slot 1.
                params.topMargin = gap;
                params.addRule(RelativeLayout.BELOW, tiles[i - gridSize].getId());
            }

            addView(tileButton, params);
        }
    }

    //타이머 카운트 다운
    private void startCountdown() {
        // Each extra row doubles the time: 30 seconds at gridSize 3, 60 at 4, 120 at 5.
        countdown = (int) Math.pow(2, gridSize - 3) * 30;
        // Handled immediately, so the first tick comes at once and the rest follow a second apart.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View view) {
        // Input during a swap is discarded so the selection cannot change mid-animation.
        if (animating)
            return;

        if (firstSelected == null) {
            // A gray multiply tint marks the first pick until the swap clears it.
            firstSelected = (ImageView) view;
            firstSelected.setColorFilter(Color.GRAY,
                    PorterDuff.Mode.MULTIPLY);
        } else {
            // If the first tile is tapped again, both picks are one view; it moves nowhere, keeps
            // its tag and the move still counts.
            secondSelected = (ImageView) view;
            swapSelected();
        }
    }

    //두개의 타일의 이동(바꾸기)
    private void swapSelected() {
        animating = true;
        // The count goes up and is reported as soon as the second pick is made, ahead of the
        // animation.
        moveCount++;
        handler.sendEmptyMessage(1);

        firstSelected.setColorFilter(null);

        //이동 레이어 설정
        ensureSwapLayer();

        //이동 시킬 첫번째와 두번째 이미지
        ImageView firstCopy = createGhost(firstSelected);
        ImageView secondCopy = createGhost(secondSelected);
        swapLayer.addView(firstCopy);
        swapLayer.addView(secondCopy);

        // Each ghost is translated by the offset between the two tiles, so they end in each
        // other's place.
        Animation firstAnim = createSwapAnimation(firstSelected, secondSelected);
        Animation secondAnim = createSwapAnimation(secondSelected, firstSelected);

        firstCopy.setAnimation(firstAnim);
        secondCopy.setAnimation(secondAnim);

        // The first animation alone carries the listener; both run 500 ms from the same start, so
        // its end closes the swap.
        firstAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;

                // Hides the real tiles during the move so each picture shows only once, on its
                // ghost.
                firstSelected.setVisibility(View.INVISIBLE);
                secondSelected.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Bitmaps are looked up through the tags, then the tags themselves are exchanged
                // so picture and tag stay together.
                String firstOldTag = (String) firstSelected.getTag();
                String secondOldTag = (String) secondSelected.getTag();
                Bitmap firstOldBitmap = pieceBitmap(firstOldTag);
                Bitmap secondOldBitmap = pieceBitmap(secondOldTag);
                firstSelected.setImageBitmap(secondOldBitmap);
                secondSelected.setImageBitmap(firstOldBitmap);
                firstSelected.setTag(secondOldTag);
                secondSelected.setTag(firstOldTag);

                firstSelected.setVisibility(View.VISIBLE);
                secondSelected.setVisibility(View.VISIBLE);
                firstSelected = secondSelected = null;

                // Clears the ghosts, which fillAfter had left at their destinations.
                swapLayer.removeAllViews();

                //맞는지 확인
                checkSolved();

                // Input reopens only after the solved check, which may already have posted
                // completion.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private int parseIndex(String tag) {
        // Returns the p part of a "p-t" tag; parseTarget returns the t part.
        return Integer.parseInt(tag.split("-")[0]);
    }

    private int parseTarget(String tag) {
        return Integer.parseInt(tag.split("-")[1]);
    }

    private Bitmap pieceBitmap(String tag) {
        int index = parseIndex(tag);
        return pieces.get(index).getBitmap();
    }

    /**
     * Built lazily at the first swap, after the tiles, so it is drawn on top of them; nextLevel
     * throws it away.
     */
    private void ensureSwapLayer() {
        if (swapLayer == null) {
            swapLayer = new RelativeLayout(getContext());
            addView(swapLayer);
        }
    }

    // 이동 이미지 생성
    private ImageView createGhost(ImageView source) {
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(pieceBitmap((String) source.getTag()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                tileSize, tileSize);
        // Tile positions include this view's padding but the overlay sits inside that padding, so
        // it is subtracted.
        params.leftMargin = source.getLeft() - outerPadding;
        params.topMargin = source.getTop() - outerPadding;
        image.setLayoutParams(params);

        return image;
    }

    //두개의 이미지를 바꾸는 이동 생성
    private Animation createSwapAnimation(ImageView from, ImageView to) {
        // Example: 139 px tiles with gap 6, moving from slot 1 to slot 5 is 0 px across and 145 px
        // down.
        TranslateAnimation animation = new TranslateAnimation(0,
                to.getLeft() - from.getLeft(), 0,
                to.getTop() - from.getTop());
        animation.setDuration(500);
        // Holds the ghost at its destination so it does not snap back before the overlay is
        // emptied.
        animation.setFillAfter(true);
        return animation;
    }

    private void checkSolved() {
        boolean isSolved = true;
        // Every slot i must hold the tile whose tag target is i; the first mismatch ends the loop.
        for (int i = 0; i < tiles.length; i++) {
            if (i != parseTarget((String) tiles[i].getTag())) {
                isSolved = false;
                break;
            }
        }

        if (isSolved) {
            // solved also stops the countdown, since the next tick finds it set and posts nothing
            // more.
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
        // Removes all tiles and the overlay, letting layoutTiles reuse ids starting at 1.
        removeAllViews();
        swapLayer = null;
        firstSelected = secondSelected = null;
        animating = false;
        // One more piece per side; replayLevel and restartGame decrement or reset gridSize
        // beforehand to reach the size they need.
        gridSize++;

        solved = false;
        timedOut = false;
        paused = false;
        moveCount = 0;
        // Sent after moveCount is zeroed, so the listener shows 0 moves for the new board.
        handler.sendEmptyMessage(1);

        // Reuses the cached bitmap and the last measured boardSize rather than waiting for a new
        // measure.
        loadPieces();
        layoutTiles();

        // 타이머 카운트 다운
        handler.removeMessages(2);
        // Pending ticks were just cleared, so only this new timer's chain is running.
        startCountdown();
    }

    public int getLevel() {
        // Level 1 corresponds to gridSize 3.
        return gridSize - 2;
    }

    public void replayLevel(){
        // The increment in nextLevel restores this size, giving a fresh shuffle and full time at
        // the same level.
        gridSize--;
        handler.removeMessages(2);
        nextLevel();
    }

    public void restartGame() {
        // nextLevel takes this to 3, i.e. level 1.
        gridSize = 2;
        handler.removeMessages(2);
        nextLevel();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            // Dropping the queued tick leaves countdown where it stood.
            handler.removeMessages(2);

            for (int i = 0; i < tiles.length; i++) {
                // With CLEAR mode the tile images draw as blank until resume removes the filter.
                tiles[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // The tick resumes immediately, reporting the already decremented value without
            // waiting a second.
            handler.sendEmptyMessage(2);

            for (int i = 0; i < tiles.length; i++) {
                tiles[i].setColorFilter(null);
            }
        }
    }
}
