package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviViewListener: user actions on an AMapNaviView
 * (the stand-in view has no controls, so nothing calls these).
 */
public interface AMapNaviViewListener {

    void onNaviViewLoaded();

    void onNaviCancel();

    void onNaviSetting();

    void onNaviMapMode(int i);

    void onScanViewButtonClick();

    void onLockMap(boolean b);

    void onNaviViewShowMode(int i);

    boolean onNaviBackClick();

    void onNaviTurnClick();

    void onNextRoadClick();

    void onMapTypeChanged(int i);
}
