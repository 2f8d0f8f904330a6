package com.drasadex.swappy.view19;

/**
 * Stage_182Image, Stage_183Image and Stage_184Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface GameEventListener {
	void onStepChanged(int count);

    void onTimeChanged(int seconds);

    void onGameOver();

    void onStageCleared();
}
