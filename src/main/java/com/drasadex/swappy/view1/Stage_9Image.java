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

/**
 * Square image puzzle where tapping two tiles swaps them with an animation. A per-level countdown
 * and the move count are reported through a StageTickListener.
 */
public class Stage_9Image extends RelativeLayout implements View.OnClickListener {
  /**
   * Tiles per side; getLevel returns gridSize - 2, so 3 is level 1.
   */
  private int gridSize = 3;
  private int boardSize;
  private int padding;
  private int gap;
  private boolean needsInit = true;
  private List<Tile> pieces;
  private Bitmap sourceBitmap;
  /**
   * Row-major: index i is row i / gridSize, column i % gridSize.
   */
  private ImageView[] tiles;
  private int tileSize;
  private ImageView firstTile;
  private ImageView secondTile;
  private boolean animating = false;
  private RelativeLayout swapLayer;
  private int moveCount;
  private boolean solved;
  private StageTickListener listener;
  private int timeLeft = 0;
  private boolean timedOut;
  private boolean paused;

  public void setImageListener(StageTickListener listener) { this.listener = listener; }

  private void initDimensions() {
    // get dimensions in pixel for a 3dp distance between tiles
    gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
        getResources().getDisplayMetrics());
    // calculates the inner padding
    padding = Math
        .min(Math.min(getPaddingBottom(), getPaddingTop()), Math.min(getPaddingLeft(), getPaddingRight()));
    moveCount = 0;
    // The handler field is set before the constructor body runs, so a tick can be posted here.
    // Ticks are reported only once a listener is set.
    startCountdown();
  }

  public Stage_9Image(Context c) {
    this(c, null);
  }

  public Stage_9Image(Context c, AttributeSet attrs) {
    this(c, attrs, 0);
  }

  public Stage_9Image(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // initialize dimensions of the view
    initDimensions();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
    // Tiles are built once, on the first measure, because tileSize depends on boardSize.
    if (needsInit) {
      solved = false;
      timedOut = false;
      paused = false;
      needsInit = false;
      loadAndShuffle();
      layoutTiles();
    }
    setMeasuredDimension(boardSize, boardSize);
  }

  private void loadAndShuffle() {
    if (sourceBitmap == null) {
      sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_9);
    }
    pieces = TileSplitter.split(sourceBitmap, gridSize);
    // shuffle pieces order
    Collections.shuffle(pieces);
  }

  private void layoutTiles() {
    // calculate each tile size
    tileSize = (boardSize - 2 * padding - (gridSize - 1) * gap) / gridSize;
    tiles = new ImageView[gridSize * gridSize];
    // iterate through total pieces creating each ImageView
    for (int i = 0; i < tiles.length; i++) {
      ImageView tile = new ImageView(getContext());
      tile.setOnClickListener(this);
      tile.setImageBitmap(pieces.get(i).getBitmap());
      // generate id from 1 to n
      tile.setId(i + 1);
      // store current index and correct index of each tile for future verification
      String tag = i + "-" + pieces.get(i).getIndex();
      // The first part indexes pieces for the shown bitmap. The second is getIndex(), which
      // checkSolved compares with the position. Swaps move whole tags, so both parts stay with the
      // bitmap.
      tile.setTag(tag);
      tiles[i] = tile;
      // layout parameters, width and height are set
      LayoutParams lp = new LayoutParams(tileSize, tileSize);
      if (i % gridSize != 0) { // if not the first piece at left, has left margin
        lp.leftMargin = gap;
        // align to the right of the previous piece
        lp.addRule(RelativeLayout.RIGHT_OF, tiles[i - 1].getId());
      }
      if (i + 1 > gridSize) { // if not the first row, has top margin
        lp.topMargin = gap;
        // align below the piece at previous row
        lp.addRule(RelativeLayout.BELOW, tiles[i - gridSize].getId());
      }
      addView(tile, lp);
    }
  }

  private void startCountdown() {
    // Time doubles per extra row: gridSize 3 gives 30 s, 4 gives 60 s, 5 gives 120 s. Below 3 the
    // int cast gives 0.
    int factorTime = (int)Math.pow(2, (gridSize - 3));
    timeLeft = factorTime * 30;
    // Message 2 is the tick. It re-posts itself every second while the board is not solved, timed
    // out or paused.
    handler.sendEmptyMessage(2);
  }

  @Override public void onClick(View v) {
    // Clicks are ignored while the flying copies move.
    if (animating) {
      return;
    }
    // this view will be filled with first tile clicked
    if (firstTile == null) {
      firstTile = (ImageView) v;
      firstTile.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    } else { // this view will be filled with second tile clicked
      secondTile = (ImageView) v;
      swapTiles();
    }
  }

  private void swapTiles() {
    animating = true;
    // The handler reads moveCount when message 1 runs, not when it is posted.
    moveCount++;
    handler.sendEmptyMessage(1);
    firstTile.setColorFilter(null);
    // we cannot change tile order immediately, we will play a swap animation
    // first create a view for each of the tiles to animate on top of the original tiles
    // layer to hold the views
    ensureSwapLayer();
    ImageView view1 = createFlyingCopy(firstTile);
    ImageView view2 = createFlyingCopy(secondTile);
    swapLayer.addView(view1);
    swapLayer.addView(view2);
    // animate each view
    Animation anim1 = createSwapAnimation(firstTile, secondTile);
    Animation anim2 = createSwapAnimation(secondTile, firstTile);
    view1.setAnimation(anim1);
    view2.setAnimation(anim2);
    // Only anim1 has a listener. Both last 500 ms, so its end finishes the swap for both tiles.
    anim1.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationRepeat(Animation animation) {

      }

      @Override public void onAnimationStart(Animation animation) {
        animating = true;
        // initially set both tiles invisible
        firstTile.setVisibility(View.INVISIBLE);
        secondTile.setVisibility(View.INVISIBLE);
      }

      @Override public void onAnimationEnd(Animation animation) {
        // get tag of each tile holding its current and correct index
        String tag1 = (String) firstTile.getTag();
        String tag2 = (String) secondTile.getTag();
        // get bitmap for tag
        Bitmap bitmap1 = getBitmapForTag(tag1);
        Bitmap bitmap2 = getBitmapForTag(tag2);
        // complete the swap, set each bitmap in inverse tiles
        firstTile.setImageBitmap(bitmap2);
        secondTile.setImageBitmap(bitmap1);
        // exchange tags
        firstTile.setTag(tag2);
        secondTile.setTag(tag1);
        // set tiles visible again
        firstTile.setVisibility(View.VISIBLE);
        secondTile.setVisibility(View.VISIBLE);
        // reset tile selection for future swap
        firstTile = null;
        secondTile = null;
        // remove ImageViews from layer
        swapLayer.removeAllViews();
        // check if game is complete after swap
        checkSolved();
        animating = false;
      }
    });
  }

  private int parseIndex(String code) {
    String[] split = code.split("-");
    return Integer.parseInt(split[0]);
  }

  private int parseTarget(String code) {
    String[] split = code.split("-");
    return Integer.parseInt(split[1]);
  }

  private Bitmap getBitmapForTag(String tag) {
    int index = parseIndex(tag);
    return pieces.get(index).getBitmap();
  }

  /**
   * Added after the tiles, so it draws over them.
   */
  private void ensureSwapLayer() {
    if (swapLayer == null) {
      swapLayer = new RelativeLayout(getContext());
      addView(swapLayer);
    }
  }

  private ImageView createFlyingCopy(ImageView view) {
    ImageView top = new ImageView(getContext());
    String tag = (String) view.getTag();
    top.setImageBitmap(getBitmapForTag(tag));
    LayoutParams layoutParams = new LayoutParams(tileSize, tileSize);
    // Children sit inside the padding, so it is subtracted from the tile's own position.
    layoutParams.leftMargin = view.getLeft() - padding;
    layoutParams.topMargin = view.getTop() - padding;
    top.setLayoutParams(layoutParams);
    return top;
  }

  private Animation createSwapAnimation(ImageView view1, ImageView view2) {
    int deltaX = view2.getLeft() - view1.getLeft();
    int deltaY = view2.getTop() - view1.getTop();
    TranslateAnimation anim = new TranslateAnimation(0, deltaX, 0, deltaY);
    anim.setDuration(500);
    // Keeps the copies at their end position until the layer is cleared.
    anim.setFillAfter(true);
    return anim;
  }

  /**
   * Solved only when every position i holds the tile whose target is i.
   */
  private void checkSolved() {
    boolean flag = true;
    for (int i = 0; i < tiles.length; i++) {
      // check if every tile's correct index matches its position
      int tile = parseTarget((String) tiles[i].getTag());
      if (i != tile) {
        flag = false;
        break;
      }
    }
    if (flag) {
      solved = true;
      // Without a listener the view advances to the next level itself.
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
    removeAllViews();
    // removeAllViews also dropped the layer, so ensureSwapLayer must add a new one.
    swapLayer = null;
    firstTile = secondTile = null;
    animating = false;
    gridSize++;
    solved = false;
    timedOut = false;
    paused = false;
    moveCount = 0;
    handler.sendEmptyMessage(1);
    loadAndShuffle();
    layoutTiles();
    startCountdown();
  }

  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          if (listener != null) {
            listener.onComplete();
          } else {
            nextLevel();
          }
          break;
        case 1:
          if (listener != null) {
            listener.onMove(moveCount);
          }
          break;
        case 2:
          if (!solved && !timedOut && !paused) {
            if (listener != null) {
              listener.onTick(timeLeft);
            }
            // onTick sees the value before the decrement, so a 30 s level reports 30 down to 0,
            // then message 3 signals timeout.
            if (timeLeft == 0) {
              timedOut = true;
              handler.sendEmptyMessage(3);
            } else {
              timeLeft--;
              handler.sendEmptyMessageDelayed(2, 1000);
            }
          }
          break;
        case 3:
          if (listener != null) {
            listener.onTimeout();
          }
          break;
      }
    }
  };

  public int getLevel() {
    return gridSize - 2;
  }

  public void replayLevel() {
    // nextLevel increments again, so the same grid size is replayed with a fresh shuffle and
    // timer.
    gridSize--;
    // Drops the pending tick so two countdowns never run together.
    handler.removeMessages(2);
    nextLevel();
  }

  public void restartGame() {
    // nextLevel raises this to 3, the first level.
    gridSize = 2;
    this.handler.removeMessages(2);
    nextLevel();
  }

  public void pause() {
    if (!paused) {
      paused = true;
      handler.removeMessages(2);
      for (int i = 0; i < tiles.length; i++) {
        // CLEAR blanks each tile while paused. timeLeft is kept, so resume continues from it.
        tiles[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
      }
    }
  }
  public void resume() {
    if (paused) {
      paused = false;
      // Posts a tick at once, so the current timeLeft is reported again.
      handler.sendEmptyMessage(2);
      for (int i = 0; i < tiles.length; i++) {
        tiles[i].setColorFilter(null);
      }
    }
  }
}
