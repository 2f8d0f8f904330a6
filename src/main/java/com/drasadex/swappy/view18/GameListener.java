package com.drasadex.swappy.view18;

/**
 * Stage_177Image events, delivered through its handler on the view's thread.
 */
public interface GameListener {
	void onStepChanged(int steps);

    void onTimeChanged(int duration);

    void onGameOver();

    void onStageCleared();
}
