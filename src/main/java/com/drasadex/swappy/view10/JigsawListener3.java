package com.drasadex.swappy.view10;

/**
 * Stage_93Image and Stage_94Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener3 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onSolved();
}
