package com.drasadex.swappy.view4;

/**
 * Stage_33Image and Stage_34Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface GameEventListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
