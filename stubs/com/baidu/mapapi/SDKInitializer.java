package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. Nothing needs setting up here: the stand-ins
 * answer from the shared stub data, in BD-09, over no network.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }

    public static void setHttpsEnable(boolean enable) {
    }
}
