package com.drasadex.swappy.view9;

/**
 * Stage_86Image events, delivered through its handler on the view's thread.
 */
public interface StageEventListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
