/*
 * Callbacks Stage_200Image's handler sends for moves, ticks, time-up and completion.
 */
package com.drasadex.swappy.view20;

public interface StageListenerJ {
	void onMoveCount(int count);

    void onTick(int seconds);

    void onTimeUp();

    void onLevelComplete();
}
