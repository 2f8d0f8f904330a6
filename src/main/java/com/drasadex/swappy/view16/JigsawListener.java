package com.drasadex.swappy.view16;

/**
 * Stage_157Image and Stage_160Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int step);

    void onTimeChanged(int second);

    void onGameOver();

    void onSolved();
}
