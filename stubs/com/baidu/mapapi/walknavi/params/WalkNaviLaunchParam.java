package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu walk navigation SDK's launch parameters: start and end, BD-09.
 */
public class WalkNaviLaunchParam {

    private LatLng stPt;
    private LatLng endPt;

    public WalkNaviLaunchParam stPt(LatLng stPt) {
        this.stPt = stPt;
        return this;
    }

    public WalkNaviLaunchParam endPt(LatLng endPt) {
        this.endPt = endPt;
        return this;
    }

    public LatLng getStPt() {
        return stPt;
    }

    public LatLng getEndPt() {
        return endPt;
    }
}
