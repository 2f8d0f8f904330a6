package com.drasadex.swappy.view15;

/**
 * Stage_142Image events, delivered through its handler on the view's thread.
 */
public interface JigsawEventListener {
	void onStepChanged(int steps);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
