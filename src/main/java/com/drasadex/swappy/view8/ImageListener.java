package com.drasadex.swappy.view8;

/**
 * Stage_73Image and Stage_75Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface ImageListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
