package com.drasadex.swappy.view5;

/**
 * Stage_45Image events, delivered through its handler on the view's thread.
 */
public interface Stage_45Listener {
	void onMovesChanged(int count);

    void onTimeChanged(int seconds);

    void onTimeUp();

    void onSolved();
}
