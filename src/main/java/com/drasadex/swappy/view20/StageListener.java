package com.drasadex.swappy.view20;

/**
 * Stage_191Image events, delivered through its handler on the view's thread.
 */
public interface StageListener {
	void onMoveCount(int count);

    void onTick(int seconds);

    void onTimeUp();

    void onLevelComplete();
}
