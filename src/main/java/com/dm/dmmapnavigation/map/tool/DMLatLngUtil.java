/*
 * Converts a GCJ-02 point to BD-09. It adjusts the point's radius and angle in polar form by small
 * sine and cosine terms, then shifts the result by fixed offsets.
 */
package com.dm.dmmapnavigation.map.tool;

import com.dm.dmmapnavigation.map.entity.DMLatLng;

/**
 * <b>Description:</b><br>
 *      坐标系转换工具
 */
public class DMLatLngUtil {

    /**
     * Scales the latitude and longitude that feed the small sine and cosine terms below.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标系（GCJ-02，高德）转换为百度坐标系（BD-09）
     *
     * @param lat GCJ-02 纬度
     * @param lon GCJ-02 经度
     * @return BD-09 坐标
     */
    public static DMLatLng gcj02_To_Bd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // Longitude comes from the cosine of the adjusted angle and latitude from the sine. The
        // DMLatLng constructor then takes latitude first.
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new DMLatLng(bdLat, bdLon);
    }
}
