package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map SDK's CoordinateConverter: converts a Baidu (BD-09) point to AMap's
 * GCJ-02 with the usual BD-09 offset formula.
 */
public class CoordinateConverter {

    public enum CoordType {
        BAIDU
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public LatLng convert() {
        if (source == null) {
            return null;
        }
        // Any type other than BAIDU, including none set, returns the source unchanged in this
        // stub, whereas the AMap converter also converts other types such as GPS.
        if (from != CoordType.BAIDU) {
            return source;
        }
        double x = source.longitude - 0.0065;
        double y = source.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
