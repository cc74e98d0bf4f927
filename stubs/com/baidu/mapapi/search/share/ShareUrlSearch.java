package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.BaiduStubData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the Baidu map SDK's ShareUrlSearch: builds the share URL from the request (the
 * point with its name and text, the place's uid, or the route's ends in BD-09 and its mode) in the
 * form of Baidu's web map links, and answers later on the main thread.
 */
public class ShareUrlSearch {

    private static final String BASE = "http://api.map.baidu.com/";

    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    /**
     * Here and in the two requests below, the SDK gets the share link from Baidu's service; this
     * stub builds it locally from the option, with no request.
     */
    public void requestLocationShareUrl(LocationShareURLOption option) {
        final ShareUrlResult result = new ShareUrlResult(BASE + "marker?location=" + point(option.location)
                + "&title=" + encode(option.name) + "&content=" + encode(option.snippet) + "&output=html");
        final OnGetShareUrlResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetLocationShareUrlResult(result);
            }
        });
    }

    public void requestPoiDetailShareUrl(PoiDetailShareURLOption option) {
        final ShareUrlResult result = new ShareUrlResult(BASE + "place/detail?uid=" + encode(option.poiUid)
                + "&output=html");
        final OnGetShareUrlResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiDetailShareUrlResult(result);
            }
        });
    }

    public void requestRouteShareUrl(RouteShareURLOption option) {
        final ShareUrlResult result = new ShareUrlResult(BASE + "direction?origin=" + point(option.from.getLocation())
                + "&destination=" + point(option.to.getLocation())
                + "&mode=" + (option.mode == RouteShareURLOption.RouteShareMode.BUS_ROUTE_SHARE_MODE ? "transit" : "walking")
                + "&output=html");
        final OnGetShareUrlResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetRouteShareUrlResult(result);
            }
        });
    }

    private String point(LatLng location) {
        return location.latitude + "," + location.longitude;
    }

    private String encode(String text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
