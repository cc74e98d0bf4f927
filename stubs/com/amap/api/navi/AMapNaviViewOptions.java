package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviViewOptions: the stand-in view draws nothing, so
 * the options have no effect.
 */
public class AMapNaviViewOptions {

    public void setNaviNight(boolean naviNight) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setTrafficBarEnabled(boolean enabled) {
    }

    public void setTrafficLayerEnabled(boolean enabled) {
    }

    public void setTrafficLine(boolean enabled) {
    }

    public void setCameraBubbleShow(boolean show) {
    }

    public void setRouteListButtonShow(boolean show) {
    }

    public void setRealCrossDisplayShow(boolean show) {
    }

    public void setLayoutVisible(boolean visible) {
    }

    public void setAutoDisplayOverview(boolean autoDisplayOverview) {
    }
}
