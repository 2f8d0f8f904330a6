package com.drasadex.swappy.view7;

/**
 * Four callbacks: completion, move count, timeout and countdown tick.
 */
public interface RoundListener {
    public void onComplete(); //완료시
    public void onMove(int count); //이동시
    public void onTimeout(); //시간초과시
    public void onTick(int countdown); //타이머 업시
}
