/*
 * Callbacks for a finished level, a changed move count, time up and countdown ticks.
 */
package com.drasadex.swappy.view2;

public interface StageObserver {

    void onLevelComplete();

    void onMoveCountChanged(int moveCount);

    void onTimeUp();

    void onCountdownTick(int countdown);
}
