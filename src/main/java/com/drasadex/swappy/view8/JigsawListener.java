package com.drasadex.swappy.view8;

/**
 * Stage_71Image and Stage_72Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
