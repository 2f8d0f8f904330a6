package com.drasadex.swappy.view11;

/**
 * Stage_101Image events, delivered through its handler on the view's thread.
 */
public interface GameEventListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
