package com.drasadex.swappy.view4;

/**
 * Stage_39Image events, delivered through its handler on the view's thread.
 */
public interface GameEventListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
