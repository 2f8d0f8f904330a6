package com.drasadex.swappy.view11;

/**
 * Stage_105Image and Stage_109Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface ImageListener {
	void onMovesChanged(int moves);

    void onTimeTick(int seconds);

    void onTimeUp();

    void onSolved();
}
