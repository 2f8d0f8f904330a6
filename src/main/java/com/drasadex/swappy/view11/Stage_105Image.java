package com.drasadex.swappy.view11;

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
 * Swap puzzle board: the image is cut into gridSize by gridSize tiles and shuffled, and two taps
 * swap two tiles. Each new level adds a row and a column and doubles the countdown.
 */
public class Stage_105Image extends RelativeLayout implements View.OnClickListener {
	
	// The size of the pixel gap between tiles
	private int cellSpacing;
	
	// The current size of the jigsaw board
	private int boardSize;
	
	/**
	 * The smallest of the four paddings, read once at construction.
	 */
	private int basePadding;

	// The size of each tile on the board in pixels
	private int tileSize;

	// The number of tiles in each row & column of the puzzle
	private int gridSize = 3;
	
	// Whether the board still has to be built, and whether a swap is being animated
	private boolean needsSetup = true;
	private boolean animating = false;
	
	// Swapping objects
	private ImageView firstSelected;
	private ImageView secondSelected;

	// Jigsaw objects
	private List<Tile> pieces;
	private ImageView[] tiles;
	
	private Bitmap sourceBitmap;

	// Level objects
	private RelativeLayout animLayer;
	private ImageListener listener;
	
	// Track the number of moves & whether the puzzle is solved
	private int moveCount;
	private boolean solved;
	
	// Store time information for the user
	private int secondsLeft = 0;
	private boolean timeUp;
	private boolean paused;

	/**
	 * Message codes: 0 solved, 1 move count changed, 2 clock tick, 3 time up. The handler uses the
	 * constructing thread's looper, so these all run on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msgType) {
			switch(msgType.what){
			case 0:
				// Without a listener a solved board advances straight to the next level.
				if(listener != null)
					listener.onSolved();
				else
					nextLevel();
				break;
			case 1:
				if(listener != null)
					listener.onMovesChanged(moveCount);		
				break;
			case 2:
				// Returning without rescheduling is what stops the clock; nextLevel and resume
				// start a new tick chain.
				if(solved || timeUp || paused)
					return;				
				if(listener != null)
					listener.onTimeTick(secondsLeft);
				
				// The listener sees the value before the decrement, so a 30-second clock reports
				// 30 down to 0, which is 31 ticks.
				if(secondsLeft == 0) {
					timeUp = true;
					this.sendEmptyMessage(3);
				}
				else {
					secondsLeft--;
					this.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 3:
				if(listener != null)
					listener.onTimeUp();
			}
		}
	};

	public void setImageListener(ImageListener listener) {
		this.listener = listener;
	}
	
	public Stage_105Image(Context context) {
		this(context, null);
	}
	
	public Stage_105Image(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Stage_105Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// get the dimensions of a 3-dp separation between each tile & adjust for screen density
		cellSpacing  = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics() );

		// get the smallest padding to use as our basic grid margin
		basePadding = Math.min(Math.min(getPaddingBottom(), getPaddingTop()),
				Math.min(getPaddingLeft(), getPaddingRight()) );
		moveCount = 0;
		startCountdown();
	}

	/**
	 * Keeps the board square and builds the tiles on the first measure pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		// use the smaller of the two possible values, as we don't know the orientation set
		boardSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

		// Tiles are built only on the first pass. Later passes update boardSize, but tileSize
		// stays unchanged until nextLevel rebuilds.
		if(needsSetup) { 
			// Set game flow
			solved = false;
			timeUp = false;
			paused = false;
			needsSetup = false;

			loadPieces();
			layoutTiles();
		}

		// force height & width to be the same
		setMeasuredDimension(boardSize, boardSize);	
	}

	/**
	 * layoutTiles reads pieces.get(i) for every slot, so the split must return at least gridSize
	 * squared pieces. A shuffle that leaves the board solved is only detected after the first
	 * swap.
	 */
	private void loadPieces() {
		
		// Decoded once and reused for every level; only the split count changes.
		if(sourceBitmap == null) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_105);
		}
		
		// cut the source image into pieces
		pieces = TileSplitter.split(sourceBitmap, gridSize);

		// randomize the tiles
		Collections.shuffle(pieces);
	}

	/**
	 * Example: boardSize 900, basePadding 0, cellSpacing 9 and gridSize 3 give 900 - 0 - 18 = 882
	 * and tileSize 294. Pixels left over from the integer division stay unused.
	 */
	private void layoutTiles() {
		// get the total available space along one side of the jigsaw layout
		int sectionSize = boardSize - (2 * basePadding) - (cellSpacing * (gridSize - 1));

		// divide that up & fill in up to but not more than the size of the area
		tileSize = sectionSize / gridSize;

		// assign the pieces to the view & make sure they can be swapped
		tiles = new ImageView[gridSize * gridSize];
		// Tile i sits at row i / gridSize, column i % gridSize. IDs start at 1 because
		// RelativeLayout reads an anchor ID of 0 as no rule.
		for(int i=0; i < tiles.length; i++)
		{
			// add as a child of the layout & handle click transitions
			ImageView tile = new ImageView(getContext());
			tile.setOnClickListener(this);

			// set the bitmap of the image
			tile.setImageBitmap(pieces.get(i).getBitmap());

			// MUST explicitly set ID to use relative positioning
			tile.setId(i + 1); 

			// remember the piece shown here and its correct place to check the solution after a swap
			tile.setTag(i + "-" + pieces.get(i).getIndex());

			// keep track of all our tiles to move around later
			tiles[i] = tile;

			// set layout parameters bases on position
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSize, tileSize);

			// set the margin + position to be to the right of the previous tile
			if(i % gridSize != 0) {
				params.leftMargin = cellSpacing;
				params.addRule(RelativeLayout.RIGHT_OF, tiles[i - 1].getId());
			}

			// set the margin + position to be below the tile in the row above
			if(i + 1 > gridSize) {
				params.topMargin = cellSpacing;
				params.addRule(RelativeLayout.BELOW, tiles[i - gridSize].getId());
			}

			// add the tile with its positioning
			addView(tile, params);
		}
	}
	
	private void startCountdown() {
		// Example: gridSize 3 gives 30 s, 4 gives 60 s and 5 gives 120 s. gridSize 2 would cast
		// 0.5 to 0, but resetLevel never lays out at 2 because nextLevel increments first.
		secondsLeft = 30 * ((int)Math.pow(2, gridSize-3));
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		if(animating)
			return; // ignore clicks while animating

		if(firstSelected == null)
		{
			firstSelected = (ImageView)v;
			firstSelected.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		else 
		{
			// Tapping the selected tile again makes both selections the same view. That still
			// counts as a move.
			secondSelected = (ImageView)v;
			swapTiles();
		}
	}

	private void swapTiles() 
	{
		animating = true;
		moveCount++;
		// update our listener
		handler.sendEmptyMessage(1);

		firstSelected.setColorFilter(null);
		ensureOverlay();

		// make a copy of each tile & prep for the transition
		ImageView firstCopy = copyTile(firstSelected);
		ImageView secondCopy = copyTile(secondSelected);

		// put the copies on the animation layer
		animLayer.addView(firstCopy);
		animLayer.addView(secondCopy);

		// make two animations that will move the views to each other's position
		Animation firstAnim = buildSwapAnimation(firstSelected, secondSelected);
		// Both animations last 500 ms, so the listener on firstAnim alone marks the end of the
		// swap.
		Animation secondAnim = buildSwapAnimation(secondSelected, firstSelected);

		// show the copies moving to visually show the swap
		firstCopy.setAnimation(firstAnim);
		secondCopy.setAnimation(secondAnim);

		// add a transition listener to set the new tag details only after 
		// the animation is over
		firstAnim.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
				animating = true;
				
				// make sure the shared-resource tiles don't show for this
				// animation transition
				firstSelected.setVisibility(View.INVISIBLE);
				secondSelected.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}

			@Override
			public void onAnimationEnd(Animation animation) 
			{	
				// get the reference strings for each image
				String firstTag = (String)firstSelected.getTag();
				String secondTag = (String)secondSelected.getTag();

				// get the current tile bitmap for each tag
				Bitmap firstImage = tileBitmap(firstTag);
				Bitmap secondImage = tileBitmap(secondTag);

				// set the tiles to be the images for the other selected bitmap
				firstSelected.setImageBitmap(secondImage);
				secondSelected.setImageBitmap(firstImage);

				// swap the tags too since these tell us the current order of things
				firstSelected.setTag(secondTag);
				// Swapping tags with the bitmaps keeps each tag's first part pointing at the piece
				// the tile shows. checkSolved and tileBitmap both depend on this.
				secondSelected.setTag(firstTag);

				// make our "reference" views visible again
				firstSelected.setVisibility(View.VISIBLE);
				secondSelected.setVisibility(View.VISIBLE);

				// clean up the swap objects so the user can move another tile
				firstSelected = null;
				secondSelected = null;

				// clean out the animation layer
				animLayer.removeAllViews();

				// see if the user solved the puzzle
				checkSolved();

				// Cleared last so no click lands while tags and selections are still being
				// updated.
				animating = false;
			}
		});	
	}

	/**
	 * Take a tile tag and return the index of the piece whose image the tile shows.
	 * @param tag "piece-correctPosition" formatted String
	 * @return index into the list of pieces
	 */
	private int parseIndex(String tag) {
		String[] parts = tag.split("-");
		return Integer.parseInt(parts[0]);
	}

	private int parseTarget(String tag) {
		String[] parts = tag.split("-");
		return Integer.parseInt(parts[1]);
	}

	private Bitmap tileBitmap(String tag) {
		int whichTile = parseIndex(tag);
		return pieces.get(whichTile).getBitmap();
	}

	private void ensureOverlay() {
		if(animLayer == null)
		{
			animLayer = new RelativeLayout(getContext());
			addView(animLayer);
		}
	}

	private ImageView copyTile(ImageView src) {
		// create a placeholder that is the same basic image as the transitioning tile
		ImageView copy = new ImageView(getContext());
		String tag = (String)src.getTag();
		Bitmap tileImage = tileBitmap(tag);
		copy.setImageBitmap(tileImage);

		// place the copy exactly on top of the tile to be transitioned & of the same size
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSize,tileSize);

		// line up top-left margin to match the tile to be hidden temporarily
		params.leftMargin = src.getLeft() - basePadding;
		// The overlay sits inside this layout's padding, so subtracting the padding puts the copy
		// over the tile. This assumes the left and top padding equal basePadding.
		params.topMargin = src.getTop() - basePadding;
		copy.setLayoutParams(params);
		return copy;
	}

	private Animation buildSwapAnimation(ImageView first, ImageView second) 
	{
		TranslateAnimation animation = new TranslateAnimation(0, second.getLeft() - first.getLeft(), 
				0, second.getTop() - first.getTop());		
		animation.setDuration(500);
		// Keeps the copy at its destination until animLayer.removeAllViews, so it does not jump
		// back before the real tiles reappear.
		animation.setFillAfter(true);
		return animation;
	}

	private void checkSolved() 
	{
		boolean solved = true;
		// Solved only when every slot i holds the piece whose second tag part is i. The loop stops
		// at the first mismatch.
		for(int i=0; i < tiles.length; i++) {
			String tag = (String)tiles[i].getTag();
			int originalPos = parseTarget(tag);
			if(i != originalPos)
			{
				solved = false;
				break;
			}
		}

		// Communicate the completion
		if(solved) {
			this.solved = true;
			handler.sendEmptyMessage(0);
		}
	}

	public void nextLevel() {
		// drop any pending tick so only one countdown runs
		handler.removeMessages(2);
		// A swap still running belongs to the old board, so its end must not touch the new one.
		if(animLayer != null) {
			for(int i = 0; i < animLayer.getChildCount(); i++) {
				Animation running = animLayer.getChildAt(i).getAnimation();
				if(running != null) {
					running.setAnimationListener(null);
				}
			}
		}
		// This also removes the overlay, so animLayer is cleared for ensureOverlay to add it again
		// on top.
		removeAllViews();
		animLayer = null;
		firstSelected = null;
		secondSelected = null;
		animating = false;
		gridSize++;

		solved = false;
		timeUp = false;
		paused = false;
		moveCount = 0;
		
		handler.sendEmptyMessage(1);
		loadPieces();
		layoutTiles();
		
		// Restart the game clock
		startCountdown();
	}
	
	public int getLevel() {
		return gridSize - 2;
	}

	public void replayLevel() {
		// nextLevel adds the one back, so this rebuilds the same grid size with a new shuffle and
		// a new clock.
		gridSize--;
		handler.removeMessages(2);
		nextLevel();
	}
	
	public void resetLevel() {
		// nextLevel raises this to 3, which is level 1.
		gridSize = 2;
		handler.removeMessages(2);
		nextLevel();		
	}
	
	public void pause() {
		if(!paused) {
			paused = true;
			handler.removeMessages(2);
			for(int i=0; i < tiles.length; i++) {
				// The tiles must already exist, which happens on the first measure pass.
				tiles[i].setColorFilter(Color.GRAY, PorterDuff.Mode.CLEAR);
			}
		}
	}
	
	public void resume() {
		if(paused) {
			paused = false;
			// The pending tick was dropped at pause, so this immediate tick reports secondsLeft
			// and decrements it right away.
			handler.sendEmptyMessage(2);
			for(int i=0; i < tiles.length; i++) {
				tiles[i].setColorFilter(null);
			}
		}
	}

}
