package com.drasadex.swappy.view13;

/**
 * Stage_122Image events, delivered through its handler on the view's thread.
 */
public interface Stage122Listener {
	void onMove(int step);

    void onTick(int time);

    void onTimeUp();

    void onSolved();
}
