package com.drasadex.swappy.view18;

/**
 * Stage_179Image events, delivered through its handler on the view's thread.
 */
public interface GameEventListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onPuzzleSolved();
}
