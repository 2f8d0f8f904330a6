package com.drasadex.swappy.view15;

/**
 * Stage_149Image events, delivered through its handler on the view's thread.
 */
public interface BoardListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
