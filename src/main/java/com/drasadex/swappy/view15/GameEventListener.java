package com.drasadex.swappy.view15;

/**
 * Stage_141Image, Stage_143Image and Stage_144Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface GameEventListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
