/*
 * Callbacks for a finished level, a changed move count, time running out and each countdown
 * second.
 */
package com.drasadex.swappy.view2;

public interface StageCallback {
    public void onLevelComplete();
    public void onMoveCountChanged(int moveCount);
    public void onTimeUp();
    public void onCountdownTick(int countdown);
}
