package com.drasadex.swappy.view7;

/**
 * Stage_70Image events. onTick gets the seconds left, counting down to zero.
 */
public interface Stage70Listener {
    public void onComplete(); //완료시
    public void onMove(int count); //이동시
    public void onTimeout(); //시간초과시
    public void onTick(int countdown); //타이머 업시
}
