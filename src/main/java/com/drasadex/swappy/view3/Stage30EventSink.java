/*
 * Receives Stage_30Image events: onTick each second, onMove per swap, then onComplete or onTimeUp.
 */
package com.drasadex.swappy.view3;

public interface Stage30EventSink {

    void onTimeUp();

    void onComplete();

    void onTick(int countdown);

    void onMove(int moves);

}
