package com.drasadex.swappy.view11;

/**
 * Stage_102Image, Stage_103Image and Stage_104Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface JigsawListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
