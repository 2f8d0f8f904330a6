/*
 * Callback contract for stage events: a seconds tick, a move count, completion and timeout.
 */
package com.drasadex.swappy.view1;

public interface StageCallback {
  void onTick(int seconds);

  void onComplete();

  void onTimeout();

  void onMove(int count);
}
