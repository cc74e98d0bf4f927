package com.amap.api.navi.model;

import java.util.List;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviLink: a straight stretch of a step.
 */
public class AMapNaviLink {

    private List<NaviLatLng> coords;
    private int length;
    private String roadName;

    public AMapNaviLink(List<NaviLatLng> coords, int length, String roadName) {
        this.coords = coords;
        this.length = length;
        this.roadName = roadName;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    /**
     * Metres.
     */
    public int getLength() {
        return length;
    }

    public String getRoadName() {
        return roadName;
    }
}
