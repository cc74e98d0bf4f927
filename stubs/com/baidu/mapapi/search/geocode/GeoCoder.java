package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.stub.BaiduStubData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding against the stub data. The answer
 * lists the places within the requested radius of the point, nearest first, one page of them,
 * and arrives later on the main thread.
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the search; the listener hears no more answers sent after this.
     */
    public void destroy() {
        listener = null;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        List<PoiDetailInfo> around = new ArrayList<>();
        for (PoiDetailInfo place : BaiduStubData.places()) {
            if (BaiduStubData.distance(point, place.getLocation()) <= option.radius) {
                around.add(place);
            }
        }
        BaiduStubData.sortByDistance(around, point);
        List<PoiInfo> page = new ArrayList<>();
        int from = option.pageNum * option.pageSize;
        for (int i = from; i < around.size() && i < from + option.pageSize; i++) {
            page.add(new PoiInfo(around.get(i)));
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(page);
        final OnGetGeoCoderResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
