package com.drasadex.swappy.view18;

/**
 * Stage_171Image events, delivered through its handler on the view's thread.
 */
public interface GameEventListener {
	void onStepsChanged(int steps);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onGameCleared();
}
