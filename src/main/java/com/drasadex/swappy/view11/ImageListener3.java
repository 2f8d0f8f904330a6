package com.drasadex.swappy.view11;

/**
 * Stage_110Image events, delivered through its handler on the view's thread.
 */
public interface ImageListener3 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onGameCleared();
}
