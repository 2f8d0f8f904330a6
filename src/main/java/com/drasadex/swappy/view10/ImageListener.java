package com.drasadex.swappy.view10;

/**
 * Stage_95Image, Stage_96Image, Stage_97Image and Stage_98Image events, delivered through each
 * view's handler on the view's thread.
 */
public interface ImageListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onSolved();
}
