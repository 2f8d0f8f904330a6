package com.drasadex.swappy.view17;

/**
 * Stage_162Image events, delivered through its handler on the view's thread.
 */
public interface PuzzleListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
