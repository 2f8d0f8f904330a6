/*
 * Declares four stage callbacks: timeout, completion, moves made and a seconds tick.
 */
package com.drasadex.swappy.view1;

public interface StageTimerListener {
  void onTimeout();

  void onComplete();

  void onMove(int moves);

  void onTick(int seconds);
}
