/*
 * Callbacks for a finished level, a changed move count, time up and countdown ticks.
 */
package com.drasadex.swappy.view2;

public interface StageEvents {
    void onLevelComplete();
    void onMoveCountChanged(int i);
    void onTimeUp();
    void onCountdownTick(int i);
}
