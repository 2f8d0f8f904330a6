package com.drasadex.swappy.view19;

/**
 * Stage_187Image and Stage_188Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener3 {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onLevelCleared();
}
