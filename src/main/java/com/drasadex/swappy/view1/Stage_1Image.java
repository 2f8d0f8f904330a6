/*
 * Shows a picture cut into a shuffled square grid, and tapping two tiles swaps them after a
 * half-second slide. Each tile view carries a tag "position-home", where position indexes the
 * shuffled tile list and home is where that piece belongs; swaps exchange bitmaps and tags
 * together, and checkSolved compares home with the view's slot. A Handler message loop drives the
 * per-level countdown and reports moves, ticks, completion and timeout to the StageCallback.
 * advanceLevel, replayLevel and resetLevel rebuild the board with a new or the same grid size and
 * restart the countdown.
 */
package com.drasadex.swappy.view1;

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

public class Stage_1Image extends RelativeLayout implements View.OnClickListener {
    private ImageView[] tileViews;
    private int minPadding;
    private int spacing;
    private int tileSize;
    private int boardSize;
    /**
     * Side of the grid; each level adds one, so level 1 is 3x3.
     */
    private int gridSize = 3;



    /**
     * The first measure pass builds the board, because tile size depends on the measured size.
     */
    private boolean firstLayout = true;

    /**
     * Seconds left to report; the next tick message reads it.
     */
    private int countdown = 0;


    private boolean solved;
    private boolean timeUp;
    private boolean paused;


    private ImageView firstView;
    private ImageView secondView;
    private boolean animating = false;

    private RelativeLayout animLayer;

    private List<Tile> tiles;
    private int moveCount;

    private Bitmap sourceBitmap;


    private StageCallback listener;


    /**
     * Message codes: 0 puzzle solved, 1 move count changed, 2 one countdown tick, 3 time ran out.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //就绪 说明此等级之前的方块已经都摆放完毕，而且所有方块都摆放完成
                case 0:
                    if(listener != null){
                        listener.onComplete();
                    }else{
                        advanceLevel();
                    }
                    break;
                //记事 记录移动次数
                case 1:
                    if(listener != null){
                        listener.onMove(moveCount);
                    }
                    break;
                //拨时
                case 2:
                    // Returning here without posting another tick ends the tick chain, so solving,
                    // timing out or pausing stops the clock.
                    if(solved || timeUp || paused) return;
                    if(listener != null){
                        listener.onTick(countdown);
                    }
                    // The value is reported before it is decremented, so a start of 30 reports 30
                    // down to 0 (31 ticks about a second apart) before timing out.
                    if(countdown == 0){
                        timeUp = true;
                        handler.sendEmptyMessage(3);
                    }else{
                        countdown--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                //超时 说明所有方块均未摆放完成即还原或任意方块摆放错误
                case 3:
                    if(listener != null){
                        listener.onTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public void setImageListener(StageCallback listener){
        this.listener = listener;
    }
    public Stage_1Image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts the countdown at construction, before the board is first measured and laid out.
        init();
    }

    public Stage_1Image(Context context) {
        this(context, null);
    }

    public Stage_1Image(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                .getDisplayMetrics());

        // The smallest of the four paddings is used as one inset on every side, keeping the board
        // square.
        minPadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()),
                Math.min(getPaddingLeft(), getPaddingRight()));
        moveCount = 0;
        startCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The board is sized to the shorter side and then reported as a square.
        boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

        if (firstLayout) {
            solved = false;
            timeUp = false;
            paused = false;
            firstLayout = false;
            shuffleTiles();
            layoutTiles();
        }
        setMeasuredDimension(boardSize, boardSize);
    }

    /**
     * The source bitmap is decoded once and re-cut for each grid size. The tiles are shuffled
     * into a random order, and each tag's index refers to this order.
     */
    private void shuffleTiles() {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_1);
        }
        tiles = TileSplitter.split(sourceBitmap, gridSize);
        Collections.shuffle(tiles);

    }

    private void layoutTiles() {
        // Example: boardSize 900, minPadding 30, gridSize 3 and spacing 9 give (900 - 60 - 18) / 3
        // = 274 pixels per tile.
        tileSize = (boardSize - 2 * minPadding - (gridSize - 1) * spacing) / gridSize;
        int tileSum = gridSize * gridSize;
        tileViews = new ImageView[tileSum];
        for (int i = 0; i < tileViews.length; i++) {
            ImageView tileView = new ImageView(getContext());
            tileView.setOnClickListener(this);
            tileView.setImageBitmap(tiles.get(i).getBitmap());
            // Ids start at 1 so each tile has a distinct id that the RIGHT_OF and BELOW rules of
            // later tiles can name.
            tileView.setId(i + 1);
            // Example: if slot 4 shows the shuffled piece whose home is 7, its tag is "4-7".
            tileView.setTag(i + "-" + tiles.get(i).getIndex());
            tileViews[i] = tileView;
            LayoutParams lp = new LayoutParams(tileSize, tileSize);
            // Tiles not in the first column sit right of the previous tile, with a spacing gap.
            if (i % gridSize != 0) {
                lp.leftMargin = spacing;
                lp.addRule(RelativeLayout.RIGHT_OF, tileViews[i - 1].getId());
            }
            // Same as i >= gridSize: tiles below the first row sit under the tile one row up.
            if (i + 1 > gridSize) {
                lp.topMargin = spacing;
                lp.addRule(RelativeLayout.BELOW, tileViews[i - gridSize].getId());
            }
            addView(tileView, lp);
        }
    }

    private void startCountdown() {
        //30 - 60 - 120 - 240 - ....
        countdown = (int) Math.pow(2, gridSize - 3) * 30;

        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        // Taps during a swap are ignored, so the two selected views cannot change mid-animation.
        if (animating)
            return;
        // If firstView is null then this is our first tap, 如果第一次点击方块，则标记为 first
            if (firstView == null) {
                firstView = (ImageView) v;

                firstView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }

            // 如果 first 方块已经被标记，那么第二次点击则标记为 second
            else {
                // A second tap on the already selected tile also lands here and swaps it with
                // itself, which still counts as a move.
                secondView = (ImageView) v;
                swapSelected();
            }
    }

    /**
     * 交换两方块，首先拿到first second的src,位置，作动画效果
     */
    private void swapSelected() {
        animating = true;
        // The move is counted and reported as soon as the swap starts, not when the animation
        // ends.
        moveCount++;
        handler.sendEmptyMessage(1);
        firstView.setColorFilter(null);
        ensureAnimLayer();
        // 克隆first second
        ImageView firstCopy = cloneTile(firstView);
        ImageView secondCopy = cloneTile(secondView);
        // 给RelativeLayout添加ImageView
        animLayer.addView(firstCopy);
        animLayer.addView(secondCopy);
        // 创建位移动画
        Animation anim = createSwapAnimation(firstView, secondView);
        Animation anim2 = createSwapAnimation(secondView, firstView);
        // 启动动画
        firstCopy.setAnimation(anim);
        secondCopy.setAnimation(anim2);
        // 监听其中一个动画
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                // 将两个方块设置为不可见
                firstView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 获取两方块的标签
                String firstTag = (String) firstView.getTag();
                String secondTag = (String) secondView.getTag();
                // 获取所在行的position即：bitmap经过打乱存放后的行数
                Bitmap b1 = getTileBitmap(firstTag);
                Bitmap b2 = getTileBitmap(secondTag);
                // 交换图片和标签确保存在正确
                firstView.setImageBitmap(b2);
                secondView.setImageBitmap(b1);
                firstView.setTag(secondTag);
                secondView.setTag(firstTag);
                // 交换完成之后两个方块可见
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.VISIBLE);
                // 重置两方块的值
                firstView = null;
                secondView = null;
                // Clearing the layer drops the copies, which fillAfter had left at their end
                // positions.
                animLayer.removeAllViews();
                // 检查是否解题成功
                checkSolved();
                // 重置animating的值
                animating = false;
            }
        });

    }

    private int parseIndex(String tag) {
        return Integer.parseInt(tag.split("-")[0]);
    }

    private int parseTarget(String tag) {
        return Integer.parseInt(tag.split("-")[1]);
    }

    /**
     * 功能：返回相应tag下存放的bitmap，此tag为换位后的行数例如index-给定的标签 扫描方块，我们将需要适当的作为我们的标记存储在标签属性,
     * 具体为: 说明存放方块的索引-给定的标签，此时交换后的该方块实际要摆放的位置，存入标签，
     * 通过判断标签位置中的存放方块标签是否一致来判断是否成功
     */
    private Bitmap getTileBitmap(String tag) {
        int position = parseIndex(tag);
        // This stays correct because tags move with their bitmaps on every swap, so the position
        // part always names the piece the view shows.
        return tiles.get(position).getBitmap();
    }

    /**
     * 功能：动画移动层
     */
    private void ensureAnimLayer() {
        if (animLayer == null) {
            animLayer = new RelativeLayout(getContext());
            // Created once and added last, so it draws above the tiles; advanceLevel clears it so
            // the next swap makes a new one.
            addView(animLayer);
        }
    }

    /**
     * 功能：克隆图片相关
     */
    private ImageView cloneTile(ImageView view) {
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(getTileBitmap((String) view.getTag()));
        LayoutParams lp = new LayoutParams(tileSize, tileSize);
        // The layer sits inside this view's padding, so minPadding is taken off the tile's
        // position to place the copy over the original.
        lp.leftMargin = view.getLeft() - minPadding;
        lp.topMargin = view.getTop() - minPadding;
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * 功能：创建动画效果
     */
    private Animation createSwapAnimation(ImageView first, ImageView last) {
        // Each copy moves from its own tile to the other's: deltas are the other view's left and
        // top minus its own.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, last.getLeft()
                - first.getLeft(), 0, last.getTop() - first.getTop());
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * 功能：判断是否解题成功
     */
    private void checkSolved() {
        boolean flag = true;
        for (int i = 0; i < tileViews.length; i++) {
            ImageView iv = tileViews[i];
            // Example: slot 2 tagged "5-2" matches, while a tag of "2-5" there fails and stops the
            // scan.
            if (i == parseTarget((String) iv.getTag())) {
                continue;
            }
            flag = false;
            break;
        }
        if (flag) {
            solved = true;
            // Setting solved first makes the next tick message end the countdown.
            handler.sendEmptyMessage(0);
        }
    }

    public void advanceLevel() {
        // A swap still running belongs to the old board, so its end must not touch the new one.
        if (animLayer != null) {
            for (int i = 0; i < animLayer.getChildCount(); i++) {
                Animation running = animLayer.getChildAt(i).getAnimation();
                if (running != null) {
                    running.setAnimationListener(null);
                }
            }
        }
        // Removes the tiles and the animation layer; the layer field is nulled so ensureAnimLayer
        // builds a fresh one.
        removeAllViews();
        animLayer = null;
        firstView = secondView = null;
        animating = false;
        gridSize++;
        solved = false;
        timeUp = false;
        paused = false;
        moveCount = 0;
        // Reports the reset move count of 0 to the listener.
        handler.sendEmptyMessage(1);
        shuffleTiles();
        layoutTiles();
        startCountdown();
    }
    public int getLevel(){
        // Grid size 3 is level 1.
        return gridSize - 2;
    }
    public void replayLevel(){
        // advanceLevel adds one back, so the same grid size is rebuilt with a new shuffle and full
        // time.
        gridSize--;
        handler.removeMessages(2);
        advanceLevel();
    }
    public void resetLevel(){
        // advanceLevel raises this to 3, returning to level 1.
        gridSize = 2;
        handler.removeMessages(2);
        advanceLevel();
    }
    public void pause(){
        if(!paused){
            paused = true;
            // Dropping the queued tick freezes countdown at its current value.
            handler.removeMessages(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
            }
        }
    }
    public void resume(){
        if(paused){
            paused = false;
            // An immediate tick reports the frozen value and restarts the one-second chain.
            handler.sendEmptyMessage(2);
            for (int i = 0; i < tileViews.length; i++) {
                tileViews[i].setColorFilter(null);
            }
        }
    }
}
