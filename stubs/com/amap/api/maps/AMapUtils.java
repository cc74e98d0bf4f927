package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import stubdata.StubData;

/**
 * Stand-in for the AMap map SDK's AMapUtils: straight-line (great-circle) distance.
 */
public class AMapUtils {

    /**
     * @return distance in metres
     */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) StubData.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
