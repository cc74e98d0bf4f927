package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: the map's display state. Nothing is drawn, so the
 * calls have no effect and report nothing back.
 */
public class BaiduMap {

    private UiSettings uiSettings = new UiSettings();

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
