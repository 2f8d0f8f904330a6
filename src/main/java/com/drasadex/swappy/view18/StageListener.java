package com.drasadex.swappy.view18;

/**
 * Stage_173Image events, delivered through its handler on the view's thread.
 */
public interface StageListener {
	void onStepChanged(int step);

    void onTimeChanged(int sec);

    void onGameOver();

    void onStageCleared();
}
