/*
 * Declares four stage callbacks: timeout, moves made, completion and a seconds tick.
 */
package com.drasadex.swappy.view1;

public interface StageProgressListener {
  void onTimeout();

  void onMove(int moves);

  void onComplete();

  void onTick(int seconds);
}
