package com.baidu.platform.comapi.walknavi;

/**
 * Stand-in for the Baidu walk navigation SDK's mode-switch callback. It is only handed through:
 * the WalkNavigateHelper stand-in has one mode and never switches.
 */
public interface WalkNaviModeSwitchListener {
}
