/*
 * Declares tick, timeout, move-count and completion callbacks for a stage.
 */
package com.drasadex.swappy.view1;

public interface StageMoveListener {
  void onTick(int seconds);

  void onTimeout();

  void onMove(int count);

  void onComplete();
}
