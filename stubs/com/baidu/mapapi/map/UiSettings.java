package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map UI settings. No controls are drawn.
 */
public class UiSettings {

    UiSettings() {
    }

    /**
     * Does nothing in this stub, so no compass is ever shown; the SDK's UiSettings shows or hides
     * the map compass with this flag.
     */
    public void setCompassEnabled(boolean enabled) {
    }
}
