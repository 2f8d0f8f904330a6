package com.drasadex.swappy.view14;

/**
 * Stage_137Image and Stage_138Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener4 {
	void onStepChanged(int steps);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
