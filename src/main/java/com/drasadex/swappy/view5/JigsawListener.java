package com.drasadex.swappy.view5;

/**
 * Stage_41Image, Stage_42Image, Stage_43Image, Stage_49Image and Stage_50Image events, delivered
 * through each view's handler on the view's thread.
 */
public interface JigsawListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
