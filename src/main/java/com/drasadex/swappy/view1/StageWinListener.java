/*
 * Declares four stage callbacks: move count, seconds tick, completion and timeout.
 */
package com.drasadex.swappy.view1;

public interface StageWinListener {
  void onMove(int count);

  void onTick(int seconds);

  void onComplete();

  void onTimeout();
}
