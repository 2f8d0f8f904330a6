package com.drasadex.swappy.view10;

/**
 * Stage_91Image and Stage_92Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener2 {
	void onStepChanged(int newCount);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
