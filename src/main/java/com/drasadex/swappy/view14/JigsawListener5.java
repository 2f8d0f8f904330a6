package com.drasadex.swappy.view14;

/**
 * Stage_140Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener5 {
	void onStepChanged(int count);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
