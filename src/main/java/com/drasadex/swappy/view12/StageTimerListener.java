/*
 * Timer and stage callbacks: completion, moves, time up, each remaining second.
 */
package com.drasadex.swappy.view12;

public interface StageTimerListener {
    void onComplete();

    void onMoveChanged(int moves);

    void onTimeUp();

    void onSecondsTick(int seconds);
}
