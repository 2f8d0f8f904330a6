package com.drasadex.swappy.view6;

/**
 * Stage_53Image events, delivered through its handler on the view's thread.
 */
public interface ImageListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onLevelComplete();
}
