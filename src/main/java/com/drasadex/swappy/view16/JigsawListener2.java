package com.drasadex.swappy.view16;

/**
 * Stage_158Image and Stage_159Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface JigsawListener2 {
	void onStepChanged(int step);

    void onTimeChanged(int time);

    void onGameOver();

    void onStageComplete();
}
