/*
 * Tick-style callbacks: solved board, changed move count, expired time, seconds left.
 */
package com.drasadex.swappy.view12;

public interface StageTickListener {
    void onComplete();

    void onMoveChanged(int moves);

    void onTimeUp();

    void onSecondsTick(int seconds);
}
