package com.drasadex.swappy.view9;

/**
 * Stage_87Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener4 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleCleared();
}
