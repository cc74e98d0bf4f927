package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the outcome of a route calculation
 * (0 = success, 3 = bad start, 6 = bad destination, 20 = too far to walk).
 */
public class AMapCalcRouteResult {

    private int errorCode;

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
