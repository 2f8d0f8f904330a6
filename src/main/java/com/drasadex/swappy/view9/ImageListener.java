package com.drasadex.swappy.view9;

/**
 * Stage_88Image, Stage_89Image and Stage_90Image events, delivered through each view's handler on
 * the view's thread.
 */
public interface ImageListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
