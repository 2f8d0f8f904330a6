/*
 * Declares stage callbacks for completion, timeout, a seconds tick and the move count.
 */
package com.drasadex.swappy.view1;

public interface StageStateListener {
  void onComplete();

  void onTimeout();

  void onTick(int seconds);

  void onMove(int moves);
}
