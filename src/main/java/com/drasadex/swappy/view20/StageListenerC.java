/*
 * Callbacks for move counts, countdown ticks, time-up and level completion.
 */
package com.drasadex.swappy.view20;

public interface StageListenerC {
	void onMoveCount(int count);

    void onTick(int seconds);

    void onTimeUp();

    void onLevelComplete();
}
