package com.drasadex.swappy.view19;

/**
 * Stage_189Image and Stage_190Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface PuzzleListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onPuzzleSolved();
}
