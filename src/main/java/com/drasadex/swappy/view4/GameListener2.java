package com.drasadex.swappy.view4;

/**
 * Stage_40Image events, delivered through its handler on the view's thread.
 */
public interface GameListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
