package com.drasadex.swappy.view6;

/**
 * Stage_51Image and Stage_52Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface StageImageListener {
	void onStepsChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
