package com.drasadex.swappy.view11;

/**
 * Stage_102Image, Stage_103Image and Stage_104Image events, delivered through each view's handler
 * on the view's thread.
 */
public interface JigsawListener2 {
	void a(int step);

    void b(int time);

    void b();

    void a();
}
