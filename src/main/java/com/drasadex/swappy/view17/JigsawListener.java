package com.drasadex.swappy.view17;

/**
 * Stage_161Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onGameCleared();
}
