package com.drasadex.swappy.view19;

/**
 * Stage_181Image, Stage_185Image and Stage_186Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onPuzzleSolved();
}
