package com.drasadex.swappy.view9;

/**
 * Stage_83Image and Stage_84Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface PuzzleListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
