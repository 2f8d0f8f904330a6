package com.drasadex.swappy.view15;

/**
 * Stage_149Image events, delivered through its handler on the view's thread.
 */
public interface BoardListener {
	void onStepChanged(int paramInt);

    void onTimeChanged(int paramInt);

    void onGameOver();

    void onPuzzleSolved();
}
