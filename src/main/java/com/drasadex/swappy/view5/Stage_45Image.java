/*
 * Runs an image-swap puzzle as a square RelativeLayout: a bundled picture is cut into a
 * gridSize-by-gridSize set of pieces, shuffled, and shown as clickable ImageViews. Two taps pick a
 * pair of tiles, and floating copies on an overlay layer animate the swap. When the swap ends, the
 * board checks whether every piece sits on its home cell. A Handler carries the solved,
 * move-count, per-second countdown and time-up events on one thread. nextLevel rebuilds the board
 * one row and column larger, and each size step doubles the time allowed.
 */
package com.drasadex.swappy.view5;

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

public class Stage_45Image extends RelativeLayout implements View.OnClickListener {

	private Bitmap sourceBitmap;

	private List<Tile> pieces;

	/**
	 * Starts at 3, which getLevel reports as level 1 (gridSize minus 2).
	 */
	private int gridSize = 3;

	private int boardSize;

	private int tileSize;

	/**
	 * Smallest of the four paddings, used as the margin on every side when sizing tiles and
	 * placing floating copies.
	 */
	private int basePadding;

	private int tileGap;

	private ImageView[] tiles;

	/**
	 * Tiles need the measured size, so the first board is built in onMeasure rather than in the
	 * constructor.
	 */
	private boolean firstLayout = true;

	private ImageView firstTile, secondTile;

	private boolean animating = false;

	private RelativeLayout animLayer;

	private int moveCount;

	private int countdown = 0;

	private boolean solved, timeUp, paused;

	private Stage_45Listener listener;

	public void setImageListener(Stage_45Listener listener){
		this.listener = listener;
	}

	/**
	 * Message codes: 0 solved, 1 moves changed, 2 countdown tick, 3 time up. With no listener, a
	 * solved board goes straight to the next level.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0: {
				if(listener!=null){
					listener.onSolved();
				}else{
					nextLevel();
				}
			}break;
			case 1: {
				if(listener!=null){
					listener.onMovesChanged(moveCount);
				}
			}break;
			case 2: {
				if(solved || timeUp || paused){
					return;
				}
				if(listener!=null){
					listener.onTimeChanged(countdown);
				}
				// The value is reported before it is decremented, so a 30-second round reports 30
				// down to 0 over 31 ticks before time up is posted.
				if(countdown==0){
					timeUp = true;
					handler.sendEmptyMessage(3);
				}else{
					countdown--;
					handler.sendEmptyMessageDelayed(2, 1000);
				}
			}break;
			case 3: {
				if(listener!=null){
					listener.onTimeUp();
				}
			}break;
			}
		}
	};

	public Stage_45Image(Context context){
		this(context, null);
	}

	public Stage_45Image(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public Stage_45Image(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setup();
	}

	private void setup(){
		tileGap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, getResources().getDisplayMetrics());
		basePadding = Math.min(
				Math.min(getPaddingBottom(),getPaddingTop()),
				Math.min(getPaddingLeft(),getPaddingRight()));
		moveCount = 0;
		startCountdown();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if(firstLayout){
			solved = false;
			timeUp = false;
			paused = false;
			firstLayout = false;
			shufflePieces();
			createTiles();
		}
		setMeasuredDimension(boardSize, boardSize);
	}

	private void shufflePieces(){
		if(sourceBitmap == null)
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_45);
		pieces = TileSplitter.split(sourceBitmap, gridSize);
		// shuffle the pieces
		Collections.shuffle(pieces);
	}

	private void createTiles(){
		// The board side, minus padding on both sides and the gaps between cells, is split evenly
		// with integer division. For example, a 600 px board with no padding, a 9 px gap and
		// gridSize 3 gives (600 - 18) / 3 = 194 px.
		tileSize = ((boardSize - basePadding*2)
				-(gridSize-1)*tileGap)/gridSize;
		tiles = new ImageView[gridSize * gridSize];
		for(int i=0;i<tiles.length;i++){
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);
			tile.setImageBitmap(pieces.get(i).getBitmap());
			// Ids start at 1 because RelativeLayout reads a rule anchor of 0 as no anchor, and the
			// rules below point at earlier tiles' ids.
			tile.setId(i+1);
			// tag: "<piece list index>-<piece home position>"
			tile.setTag((i)+"-"+pieces.get(i).getIndex());
			tiles[i] = tile;
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(tileSize, tileSize);
			// Cells fill row by row. With gridSize 3, index 4 sits right of index 3 and below
			// index 1, while index 3 starts a row and gets only the BELOW rule.
			if(i%gridSize!=0) {
				params.leftMargin = tileGap;
				params.addRule(RelativeLayout.RIGHT_OF, tiles[i-1].getId());
			}
			if(i+1>gridSize) {
				params.topMargin = tileGap;
				params.addRule(RelativeLayout.BELOW, tiles[i-gridSize].getId());
			}
			addView(tile, params);
		}
	}

	private void startCountdown(){
		// Seconds allowed are 30 times 2^(gridSize-3): 30 for 3x3, 60 for 4x4, 120 for 5x5. The
		// int cast applies before the multiply.
		countdown = (int)Math.pow(2, gridSize-3)*30;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View view) {
		if(animating)
			return;
		if(firstTile == null){
			firstTile = (ImageView)view;
			firstTile.setColorFilter(Color.GRAY,
					PorterDuff.Mode.MULTIPLY);
		}else{
			secondTile = (ImageView)view;
			swapTiles();
		}
	}

	private void swapTiles(){
		animating = true;
		moveCount++;
		handler.sendEmptyMessage(1);
		firstTile.setColorFilter(null);
		ensureAnimLayer();
		// The real tiles stay in place while these copies move. The real tiles trade images and
		// tags only when the animation ends.
		final ImageView fakeView0 = createFloatingCopy(firstTile);
		final ImageView fakeView1 = createFloatingCopy(secondTile);
		animLayer.addView(fakeView0);
		animLayer.addView(fakeView1);
		Animation anim0 = createSwapAnimation(firstTile, secondTile);
		Animation anim1 = createSwapAnimation(secondTile, firstTile);
		fakeView0.setAnimation(anim0);
		fakeView1.setAnimation(anim1);
		// Only anim0 has a listener. Both animations last 500 ms, so its end also marks the end of
		// anim1.
		anim0.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
				firstTile.setVisibility(View.INVISIBLE);
				secondTile.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Tags are exchanged along with images, so each tag follows its piece and its
				// first number still indexes the right bitmap.
				String pos0 = (String)firstTile.getTag();
				String pos1 = (String)secondTile.getTag();
				Bitmap image0 = getPieceBitmap(pos0);
				Bitmap image1 = getPieceBitmap(pos1);
				firstTile.setImageBitmap(image1);
				secondTile.setImageBitmap(image0);
				firstTile.setTag(pos1);
				secondTile.setTag(pos0);
				firstTile.setVisibility(View.VISIBLE);
				secondTile.setVisibility(View.VISIBLE);
				firstTile = secondTile = null;
				animLayer.removeAllViews();
				checkSolved();
				animating = false;
			}
		});
	}

	private int parseIndex(String tag){
		String[] pair = tag.split("-");
		return Integer.parseInt(pair[0]);
	}

	private int parseTarget(String tag){
		String[] pair = tag.split("-");
		return Integer.parseInt(pair[1]);
	}

	private Bitmap getPieceBitmap(String tag){
		int idx = parseIndex(tag);
		return pieces.get(idx).getBitmap();
	}

	private void ensureAnimLayer(){
		if(animLayer == null){
			animLayer = new RelativeLayout(getContext());
			addView(animLayer);
		}
	}

	private ImageView createFloatingCopy(ImageView original){
		ImageView newTile = new ImageView(getContext());
		newTile.setImageBitmap(getPieceBitmap((String)
				original.getTag()));
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(tileSize, tileSize);
		// Tile positions include the board's padding, but the overlay sits inside it. Subtracting
		// basePadding places the copy over the original.
		params.leftMargin = original.getLeft()-basePadding;
		params.topMargin = original.getTop()-basePadding;
		newTile.setLayoutParams(params);
		return newTile;
	}

	private Animation createSwapAnimation(ImageView from, ImageView to){
		TranslateAnimation anim = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, to.getLeft()-from.getLeft(),
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, to.getTop()-from.getTop());
		anim.setDuration(500);
		anim.setFillAfter(true);
		return anim;
	}

	private void checkSolved(){
		// The board is solved when every cell i holds the piece whose home, the tag's second
		// number, is i. The first mismatch ends the scan.
		boolean solved = true;
		for(int i=0;i<tiles.length;i++){
			if(i != parseTarget((String)tiles[i].getTag())){
				solved = false;
				break;
			}
		}
		if(solved){
			this.solved = true;
			handler.sendEmptyMessage(0);
		}
	}

	public void nextLevel(){
		// A swap still running belongs to the old board, so its end must not touch the new one.
		if(animLayer != null){
			for(int i = 0; i < animLayer.getChildCount(); i++){
				Animation running = animLayer.getChildAt(i).getAnimation();
				if(running != null){
					running.setAnimationListener(null);
				}
			}
		}
		this.removeAllViews();
		animLayer = null;
		firstTile = secondTile = null;
		animating = false;
		// replayLevel and resetLevel lower gridSize before calling here, so this increment lands
		// on the size they want.
		gridSize++;
		solved = false;
		timeUp = false;
		paused = false;
		moveCount = 0;
		handler.sendEmptyMessage(1);
		shufflePieces();
		createTiles();
		startCountdown();
	}

	public int getLevel(){
		return (gridSize-2);
	}

	public void replayLevel(){
		gridSize--;
		handler.removeMessages(2);
		nextLevel();
	}

	public void resetLevel(){
		gridSize = 2;
		handler.removeMessages(2);
		nextLevel();
	}

	public void pause(){
		if(paused)
			return;
		paused = true;
		handler.removeMessages(2);
		// CLEAR mode makes every tile draw transparent while paused; resume removes the filter.
		for(int i = 0; i < tiles.length; i++){
			tiles[i].setColorFilter(Color.GRAY,
					PorterDuff.Mode.CLEAR);
		}
	}

	public void resume(){
		if(!paused)
			return;
		paused = false;
		handler.sendEmptyMessage(2);
		for(int i = 0; i < tiles.length; i++){
			tiles[i].setColorFilter(null);
		}
	}

}
