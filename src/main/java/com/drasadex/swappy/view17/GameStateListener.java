package com.drasadex.swappy.view17;

/**
 * Stage_166Image events, delivered through its handler on the view's thread.
 */
public interface GameStateListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
