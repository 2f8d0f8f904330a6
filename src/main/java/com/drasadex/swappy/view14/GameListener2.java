package com.drasadex.swappy.view14;

/**
 * Stage_139Image events, delivered through its handler on the view's thread.
 */
public interface GameListener2 {
	void onStepsChanged(int steps);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
