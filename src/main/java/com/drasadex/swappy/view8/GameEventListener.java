package com.drasadex.swappy.view8;

/**
 * Stage_78Image events, delivered through its handler on the view's thread.
 */
public interface GameEventListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onGameCleared();
}
