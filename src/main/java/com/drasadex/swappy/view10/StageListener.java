package com.drasadex.swappy.view10;

/**
 * Stage_100Image events, delivered through its handler on the view's thread.
 */
public interface StageListener {
	void onStepChanged(int steps);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
