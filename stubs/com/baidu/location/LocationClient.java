package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.stub.BaiduStubData;

/**
 * Stand-in for the Baidu location SDK's LocationClient: a device that, once started, reports the
 * stub data's device position (system property "stub.location", else the data's centre) in BD-09
 * on the main thread, every scan span until stopped. The address is the nearest place's.
 */
public class LocationClient {

    private Handler handler = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener listener;
    private LocationClientOption option = new LocationClientOption();

    private Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onReceiveLocation(locate());
            // Any span above zero repeats here, whereas the Baidu SDK locates only once when the
            // span is under 1000 ms.
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        LatLng position = BaiduStubData.devicePosition();
        String province = null, city = null, district = null, address = null;
        if (option.isNeedAddress) {
            PoiDetailInfo place = BaiduStubData.nearestPlace(position);
            province = place.getProvince();
            city = place.getCity();
            district = place.getArea();
            address = province + city + district + place.getAddress();
        }
        // Radius, speed and GPS accuracy status are fixed at 10 m, 0 and 1 here, where the SDK
        // reports the measured values of each fix.
        return new BDLocation(position.latitude, position.longitude, province, city, district, address,
                10f, 0f, 1);
    }
}
