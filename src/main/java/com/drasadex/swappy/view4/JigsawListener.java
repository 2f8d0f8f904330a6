package com.drasadex.swappy.view4;

/**
 * Stage_31Image events, delivered through its handler on the view's thread.
 */
public interface JigsawListener {
	void onMove(int moves);

    void onTick(int seconds);

    void onTimeUp();

    void onSolved();
}
