/*
 * Stage event contract of four callbacks: completion, move count, seconds left and timeout.
 */
package com.drasadex.swappy.view1;

public interface StageObserver {
  void onComplete();

  void onMove(int count);

  void onTick(int secondsLeft);

  void onTimeout();
}
