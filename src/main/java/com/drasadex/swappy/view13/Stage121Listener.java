package com.drasadex.swappy.view13;

/**
 * Stage_121Image and Stage_123Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface Stage121Listener {
	void onMove(int step);

    void onTick(int time);

    void onTimeUp();

    void onSolved();
}
