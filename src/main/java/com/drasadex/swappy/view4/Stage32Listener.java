package com.drasadex.swappy.view4;

/**
 * Stage_32Image events, delivered through its handler on the view's thread.
 */
public interface Stage32Listener {
	void onMove(int moves);

    void onTick(int seconds);

    void onTimeUp();

    void onSolved();
}
