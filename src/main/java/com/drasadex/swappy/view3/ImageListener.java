/*
 * Declares four callbacks: time running out, completion, each countdown value and each move count.
 */
package com.drasadex.swappy.view3;

public interface ImageListener {

    void onTimeUp();

    void onComplete();

    void onTick(int countdown);

    void onMove(int moves);

}
