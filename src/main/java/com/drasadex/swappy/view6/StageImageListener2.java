package com.drasadex.swappy.view6;

/**
 * Stage_54Image and Stage_55Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface StageImageListener2 {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onCleared();
}
