package com.drasadex.swappy.view4;

/**
 * Stage_35Image, Stage_36Image, Stage_37Image and Stage_38Image events, delivered through each
 * view's handler on the view's thread.
 */
public interface ImageListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
