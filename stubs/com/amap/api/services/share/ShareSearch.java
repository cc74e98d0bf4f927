package com.amap.api.services.share;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.core.PoiItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import stubdata.StubData;

/**
 * Stand-in for the AMap search SDK's ShareSearch: instead of asking the maker's servers for a
 * short URL, it builds a map URL (the maker's public URI format) from the request's points and
 * names. Answers arrive on the main thread; a missing or invalid point gives 1901 and no URL.
 */
public class ShareSearch {

    public static class ShareFromAndTo {

        private LatLonPoint from;
        private LatLonPoint to;

        public ShareFromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class ShareWalkRouteQuery {

        private ShareFromAndTo shareFromAndTo;
        private int walkMode;

        public ShareWalkRouteQuery(ShareFromAndTo shareFromAndTo, int walkMode) {
            this.shareFromAndTo = shareFromAndTo;
            this.walkMode = walkMode;
        }
    }

    public static class ShareBusRouteQuery {

        private ShareFromAndTo shareFromAndTo;
        private int busMode;

        public ShareBusRouteQuery(ShareFromAndTo shareFromAndTo, int busMode) {
            this.shareFromAndTo = shareFromAndTo;
            this.busMode = busMode;
        }
    }

    /**
     * Nothing in this stub calls onNaviShareUrlSearched or onDrivingRouteShareUrlSearched, because
     * it has no navigation or driving share search, unlike the SDK, whose searchNaviShareUrlAsyn
     * and searchDrivingRouteShareUrlAsyn report through them.
     */
    public interface OnShareSearchListener {

        void onPoiShareUrlSearched(String url, int errorCode);

        void onLocationShareUrlSearched(String url, int errorCode);

        void onNaviShareUrlSearched(String url, int errorCode);

        void onBusRouteShareUrlSearched(String url, int errorCode);

        void onWalkRouteShareUrlSearched(String url, int errorCode);

        void onDrivingRouteShareUrlSearched(String url, int errorCode);
    }

    private static final String BASE = "https://uri.amap.com/";

    private OnShareSearchListener listener;

    /**
     * The context is ignored here because no request is sent, whereas the SDK's ShareSearch uses
     * it for its network requests.
     */
    public ShareSearch(Context context) {
    }

    public void setOnShareSearchListener(OnShareSearchListener listener) {
        this.listener = listener;
    }

    public void searchLocationShareUrlAsyn(LatLonSharePoint point) {
        final String url = valid(point) ? BASE + "marker?position=" + position(point)
                + "&name=" + encode(point.getSharePointName()) : null;
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationShareUrlSearched(url, code(url));
                }
            }
        });
    }

    public void searchPoiShareUrlAsyn(PoiItem poiItem) {
        final String url = poiItem != null && valid(poiItem.getLatLonPoint()) ? BASE + "marker?position="
                + position(poiItem.getLatLonPoint()) + "&name=" + encode(poiItem.getTitle()) : null;
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiShareUrlSearched(url, code(url));
                }
            }
        });
    }

    public void searchWalkRouteShareUrlAsyn(ShareWalkRouteQuery query) {
        final String url = query != null ? routeUrl(query.shareFromAndTo, "walk", query.walkMode) : null;
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteShareUrlSearched(url, code(url));
                }
            }
        });
    }

    public void searchBusRouteShareUrlAsyn(ShareBusRouteQuery query) {
        final String url = query != null ? routeUrl(query.shareFromAndTo, "bus", query.busMode) : null;
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteShareUrlSearched(url, code(url));
                }
            }
        });
    }

    private static String routeUrl(ShareFromAndTo fromAndTo, String mode, int policy) {
        return fromAndTo != null && valid(fromAndTo.from) && valid(fromAndTo.to) ? BASE + "navigation?from="
                + position(fromAndTo.from) + "&to=" + position(fromAndTo.to) + "&mode=" + mode + "&policy=" + policy
                : null;
    }

    private static int code(String url) {
        return url == null ? 1901 : AMapException.CODE_AMAP_SUCCESS;
    }

    private static boolean valid(LatLonPoint point) {
        return point != null && Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180
                && (Math.abs(point.getLatitude()) >= 0.01 || Math.abs(point.getLongitude()) >= 0.01);
    }

    /**
     * "lon,lat", as the URI format wants.
     */
    private static String position(LatLonPoint point) {
        return String.format(Locale.US, "%.6f,%.6f", point.getLongitude(), point.getLatitude());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
