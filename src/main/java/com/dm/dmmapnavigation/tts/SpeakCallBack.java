package com.dm.dmmapnavigation.tts;

/**
 * 语音播报完成、失败回调
 */
public interface SpeakCallBack {
    /**
     * 播报完成
     *
     * @param utteranceId 播报ID
     */
    void speakFinish(String utteranceId);

    /**
     * 播报失败
     */
    void speakError();
}
