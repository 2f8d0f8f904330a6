package com.drasadex.swappy.view10;

/**
 * Stage_99Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener5 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onGameCleared();
}
