/*
 * Declaration order fixes the ordinals, so moving a constant changes any ordering built on them.
 */
package com.dm.dmmapnavigation.tts;

/**
 * <b>Description:</b><br>
 *      语音播报等级，SpeakerManager 按以下顺序（由高到低）选择待播报内容
 */
public enum TtsLevel {
    WARNING,                //警告、提示
    NORMAL,                 //普通信息
    DIRECTION,              //方向
    NAVIGATION,             //导航引导
    POI,                    //周边兴趣点
    DISTANCE,               //剩余距离
    ANGLE                   //偏角
}
