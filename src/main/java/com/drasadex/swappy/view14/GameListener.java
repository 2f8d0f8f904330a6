package com.drasadex.swappy.view14;

/**
 * Stage_134Image, Stage_135Image and Stage_136Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface GameListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onPuzzleSolved();
}
