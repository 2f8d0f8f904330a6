/*
 * Declares the same four stage callbacks: move count, completion, timeout and a seconds tick.
 */
package com.drasadex.swappy.view1;

public interface StageEventHandler {
  void onMove(int moves);

  void onComplete();

  void onTimeout();

  void onTick(int seconds);
}
