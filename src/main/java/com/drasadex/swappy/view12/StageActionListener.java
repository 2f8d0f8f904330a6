/*
 * Callbacks a puzzle board reports: solved, move count, countdown tick, time up.
 */
package com.drasadex.swappy.view12;

public interface StageActionListener {
    void onComplete();

    void onMoveChanged(int moves);

    void onTimeUp();

    void onSecondsTick(int seconds);
}
