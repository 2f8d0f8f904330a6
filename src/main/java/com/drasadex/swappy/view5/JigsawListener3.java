package com.drasadex.swappy.view5;

/**
 * Stage_47Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener3 {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
