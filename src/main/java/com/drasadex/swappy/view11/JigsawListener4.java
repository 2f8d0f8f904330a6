package com.drasadex.swappy.view11;

/**
 * Stage_107Image and Stage_108Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener4 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
