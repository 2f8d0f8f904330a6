/*
 * Stage_8Image calls these: onTick each second with the time left, onMove after each swap,
 * onComplete when solved, onTimeout at zero.
 */
package com.drasadex.swappy.view1;

public interface StageLevelListener {
  void onTimeout();

  void onMove(int count);

  void onTick(int seconds);

  void onComplete();
}
