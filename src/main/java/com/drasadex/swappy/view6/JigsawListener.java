package com.drasadex.swappy.view6;

/**
 * Stage_56Image, Stage_57Image, Stage_58Image, Stage_59Image and Stage_60Image events, delivered
 * through each view's handler on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onPuzzleSolved();
}
