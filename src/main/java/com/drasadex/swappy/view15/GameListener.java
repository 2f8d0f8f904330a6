package com.drasadex.swappy.view15;

/**
 * Stage_146Image, Stage_147Image and Stage_148Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface GameListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
