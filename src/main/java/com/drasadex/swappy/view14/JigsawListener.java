package com.drasadex.swappy.view14;

/**
 * Stage_131Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleComplete();
}
