package com.baidu.mapapi.walknavi.adapter;

import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

/**
 * Stand-in for the Baidu walk navigation SDK's session status callback.
 */
public interface IWNaviStatusListener {

    void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener);

    void onNaviExit();
}
