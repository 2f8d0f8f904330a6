package com.drasadex.swappy.view8;

/**
 * Stage_74Image events, delivered through its handler on the view's thread.
 */
public interface GameListener {
	void onMove(int moveCount);

    void onTime(int time);

    void onGameOver();

    void onClear();
}
