package com.drasadex.swappy.view13;

/**
 * Stage_124Image, Stage_125Image, Stage_126Image and Stage_130Image events, delivered through each
 * view's handler on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
