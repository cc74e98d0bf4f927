package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap map SDK's AMap (the map controller of a MapView). Nothing is drawn; an
 * animated camera move reports onFinish on the main thread after its duration.
 */
public class AMap {

    public static int MAP_TYPE_NIGHT = 3;

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AMap() {
    }

    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * This stub only calls onFinish after the delay, while the SDK also moves the camera.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, durationMs);
    }
}
