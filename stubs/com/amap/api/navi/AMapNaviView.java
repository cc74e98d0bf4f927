package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviView: an empty view (the real one is a native
 * renderer). It has no controls, so its listener is never called.
 */
public class AMapNaviView extends FrameLayout {

    public AMapNaviView(Context context) {
        super(context);
    }

    /**
     * This is empty, while the SDK's view builds its map here, so hosts still forward onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
    }

    public void setViewOptions(AMapNaviViewOptions options) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
