package com.amap.api.navi.model;

import java.util.List;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviPath: the calculated route.
 */
public class AMapNaviPath {

    private int allLength;
    private List<AMapNaviStep> steps;
    private List<NaviLatLng> coordList;

    public AMapNaviPath(int allLength, List<AMapNaviStep> steps, List<NaviLatLng> coordList) {
        this.allLength = allLength;
        this.steps = steps;
        this.coordList = coordList;
    }

    /**
     * Metres.
     */
    public int getAllLength() {
        return allLength;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    /**
     * The whole line, from the start to the destination.
     */
    public List<NaviLatLng> getCoordList() {
        return coordList;
    }
}
