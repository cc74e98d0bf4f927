package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap map SDK's MapView: an empty view (the real one is a native renderer)
 * holding its AMap controller.
 */
public class MapView extends FrameLayout {

    private AMap map;

    /**
     * The context only goes to FrameLayout here, and the map is built in onCreate; lifecycle calls
     * are empty, though the SDK's MapView uses them to run its native map.
     */
    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new AMap();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return map;
    }
}
