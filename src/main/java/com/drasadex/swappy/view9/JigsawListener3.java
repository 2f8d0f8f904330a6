package com.drasadex.swappy.view9;

/**
 * Stage_85Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener3 {
	void onStepChanged(int steps);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
