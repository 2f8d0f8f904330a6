package com.drasadex.swappy.view5;

/**
 * Stage_44Image and Stage_46Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface JigsawListener2 {
	void onMovesChanged(int count);

    void onTimeChanged(int seconds);

    void onTimeUp();

    void onSolved();
}
