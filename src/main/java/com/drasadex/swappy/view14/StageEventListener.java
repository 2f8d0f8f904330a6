package com.drasadex.swappy.view14;

/**
 * Stage_132Image and Stage_133Image events, delivered through each view's handler on the view's
 * thread.
 */
public interface StageEventListener {
	void updateStep(int step);

    void updateTime(int time);

    void onGameOver();

    void onStageCleared();
}
