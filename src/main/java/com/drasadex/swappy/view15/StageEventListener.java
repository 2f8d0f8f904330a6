package com.drasadex.swappy.view15;

/**
 * Stage_145Image events, delivered through its handler on the view's thread.
 */
public interface StageEventListener {
	void onStepChanged(int steps);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
