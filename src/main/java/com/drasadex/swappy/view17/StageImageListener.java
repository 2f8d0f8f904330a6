package com.drasadex.swappy.view17;

/**
 * Stage_167Image events, delivered through its handler on the view's thread.
 */
public interface StageImageListener {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageCleared();
}
