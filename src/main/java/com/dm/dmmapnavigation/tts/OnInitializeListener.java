package com.dm.dmmapnavigation.tts;

/**
 * 语音引擎初始化回调
 */
public interface OnInitializeListener {
    /**
     * 初始化完成
     *
     * @param success true 初始化成功，false 初始化失败
     */
    void onInitialize(boolean success);
}
