package com.drasadex.swappy.view5;

/**
 * Stage_48Image events, delivered through its handler on the view's thread.
 */
public interface ImageListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
