package com.baidu.mapapi.walknavi.adapter;

/**
 * Stand-in for the Baidu walk navigation SDK's speech output: the app speaks the guidance texts.
 */
public interface IWTTSPlayer {

    /**
     * @return 0 表示成功
     */
    int playTTSText(String text, boolean preempt);
}
