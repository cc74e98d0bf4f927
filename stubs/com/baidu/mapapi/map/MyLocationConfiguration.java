package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own-location layer is shown.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        /**
         * Only NORMAL exists here; the SDK's enum also has FOLLOWING and COMPASS.
         */
        NORMAL
    }

    private final LocationMode mode;
    private final boolean enableDirection;

    /**
     * @param marker 自定义图标，null为默认图标（本替身不绘制图标）
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object marker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
    }
}
