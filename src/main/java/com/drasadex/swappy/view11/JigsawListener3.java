package com.drasadex.swappy.view11;

/**
 * Stage_106Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener3 {
	void onMovesChanged(int moves);

    void onTimeTick(int seconds);

    void onTimeUp();

    void onSolved();
}
