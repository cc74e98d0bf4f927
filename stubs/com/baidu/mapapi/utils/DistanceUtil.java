package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import stubdata.StubData;

/**
 * Stand-in for the Baidu map SDK's DistanceUtil: great-circle distance between two points.
 */
public class DistanceUtil {

    /**
     * @return 两点间的距离，单位米
     */
    public static double getDistance(LatLng a, LatLng b) {
        return StubData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
