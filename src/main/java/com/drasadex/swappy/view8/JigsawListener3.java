package com.drasadex.swappy.view8;

/**
 * Stage_79Image and Stage_80Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener3 {
	void onStepChanged(int stepCount);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
