package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's AMapException: only its success code is used. The stand-in
 * searches report 1000 on success, 1901 for invalid parameters and 3003 for routes that are too
 * long, as the SDK does.
 */
public class AMapException {

    /**
     * Not an Exception here, unlike the SDK's AMapException, so it can be neither thrown nor
     * caught.
     */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
