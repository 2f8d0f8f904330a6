package com.drasadex.swappy.view16;

/**
 * Stage_151Image, Stage_152Image and Stage_153Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface LevelEventListener {
	void onStepsChanged(int steps);

    void onTimeChanged(int sec);

    void onGameOver();

    void onLevelCleared();
}
