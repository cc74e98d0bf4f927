package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubdata.StubData;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient: a device that reports, on the main
 * thread, the position StubData gives (System property "stub.location", else the data's centre),
 * once right after startLocation and then every option interval until stopLocation/onDestroy.
 * The address comes from the nearest place of the stub data.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started = false;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            listener.onLocationChanged(makeFix());
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Every fix in this stub succeeds with fixed GPS values (type 1, 5 m, 9 satellites), whereas
     * the SDK reports measured values and gives error codes when positioning fails.
     */
    private AMapLocation makeFix() {
        double[] position = StubData.devicePosition();
        AMapLocation fix = new AMapLocation();
        fix.errorCode = 0;
        fix.locationType = 1;
        fix.provider = "gps";
        fix.latitude = position[0];
        fix.longitude = position[1];
        fix.accuracy = 5f;
        fix.speed = 0f;
        fix.bearing = 0f;
        fix.satellites = 9;
        fix.gpsAccuracyStatus = AMapLocation.GPS_ACCURACY_GOOD;
        fix.time = System.currentTimeMillis();
        if (option.needAddress) {
            StubData.Place place = StubData.nearestPlace(position[0], position[1]);
            if (place != null) {
                fix.country = "中国";
                fix.province = place.province;
                fix.city = place.city;
                fix.cityCode = place.cityCode;
                fix.district = place.district;
                fix.adCode = place.adCode;
                fix.poiName = place.name;
                fix.address = place.province + place.city + place.district + place.address + "靠近" + place.name;
            }
        }
        return fix;
    }
}
