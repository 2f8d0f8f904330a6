package com.drasadex.swappy.view8;

/**
 * Stage_76Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener2 {
	void onStepChanged(int count);

    void onTimeChanged(int clock);

    void onGameOver();

    void onStageCleared();
}
