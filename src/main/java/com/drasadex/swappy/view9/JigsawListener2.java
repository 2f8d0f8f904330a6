package com.drasadex.swappy.view9;

/**
 * Stage_81Image and Stage_82Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
