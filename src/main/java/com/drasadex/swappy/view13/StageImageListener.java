package com.drasadex.swappy.view13;

/**
 * Stage_127Image, Stage_128Image and Stage_129Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface StageImageListener {
	void onStepChanged(int steps);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
