/*
 * Stage_9Image calls these: onMove with the swap count, onComplete when solved, onTimeout at zero,
 * onTick with the seconds left.
 */
package com.drasadex.swappy.view1;

public interface StageTickListener {
  void onMove(int count);

  void onComplete();

  void onTimeout();

  void onTick(int seconds);
}
