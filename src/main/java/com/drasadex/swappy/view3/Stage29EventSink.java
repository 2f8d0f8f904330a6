/*
 * Receives Stage_29Image events: onTick each second, onMove per swap, then onComplete or onTimeUp.
 */
package com.drasadex.swappy.view3;

public interface Stage29EventSink {

    void onTimeUp();

    void onComplete();

    void onTick(int countdown);

    void onMove(int moves);

}
