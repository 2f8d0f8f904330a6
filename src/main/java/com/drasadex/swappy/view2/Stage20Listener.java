/*
 * Stage_20Image reports level completion, move count, countdown ticks and timeout through these
 * callbacks.
 */
package com.drasadex.swappy.view2;

public interface Stage20Listener {

    public void onLevelComplete();

    public void onMoveCountChanged(int moveCount);

    public void onTimeUp();

    public void onCountdownTick(int countdown);
}
