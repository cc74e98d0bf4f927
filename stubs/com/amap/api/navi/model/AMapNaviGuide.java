package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviGuide: one manoeuvre of the route list (one per
 * step).
 */
public class AMapNaviGuide {

    private NaviLatLng coord;
    private int length;
    private String name;
    private int iconType;

    public AMapNaviGuide(NaviLatLng coord, int length, String name, int iconType) {
        this.coord = coord;
        this.length = length;
        this.name = name;
        this.iconType = iconType;
    }

    /**
     * Where the step starts.
     */
    public NaviLatLng getCoord() {
        return coord;
    }

    /**
     * Metres.
     */
    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public int getIconType() {
        return iconType;
    }
}
