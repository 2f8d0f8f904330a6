package com.drasadex.swappy.view8;

/**
 * Stage_77Image events, delivered through its handler on the view's thread.
 */
public interface GameListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onCleared();
}
