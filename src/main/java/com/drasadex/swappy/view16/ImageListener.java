package com.drasadex.swappy.view16;

/**
 * Stage_154Image, Stage_155Image and Stage_156Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface ImageListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
