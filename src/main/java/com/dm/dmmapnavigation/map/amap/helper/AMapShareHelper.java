/*
 * Turns a location, POI or route into an AMap short share link, then opens Android's share chooser
 * with a text message containing it. A process-wide singleton holds the first Context it was given
 * and a ShareSearch whose answers all funnel into shareUrl. Each share method first records the
 * message text in shareContent, then starts an asynchronous request. shareUrl joins the last
 * recorded text with the returned link, so overlapping requests use whichever text was written
 * last. With no network, a share call returns without doing anything.
 */
package com.dm.dmmapnavigation.map.amap.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.share.ShareSearch;
import com.dm.dmmapnavigation.application.DMMapApplication;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.infer.ShareHelper;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.util.Locale;

/**
 * 高德地图的分享的辅助类
 */
public class AMapShareHelper implements ShareHelper, ShareSearch.OnShareSearchListener {
    /**
     * Keeps the Context from the first getInstance call for the life of the process; it is used
     * later to start the chooser and show toasts.
     */
    @SuppressLint("StaticFieldLeak")
    private static AMapShareHelper helper;
    private ShareSearch mShareSearch;
    private Context context;
    // 上一次分享的内容
    private String shareContent;

    /**
     * 默认的构造方法
     */
    private AMapShareHelper(Context context) {
        this.context = context;
        mShareSearch = new ShareSearch(this.context);
        mShareSearch.setOnShareSearchListener(this);
    }

    /**
     * Later calls return the existing instance, ignoring the context they pass.
     */
    public static AMapShareHelper getInstance(Context context) {
        if (helper == null) {
            helper = new AMapShareHelper(context);
        }
        return helper;
    }


    /**
     * 分享位置
     */
    @Override
    public void shareLocation(DMLatLng latLng, String title) {
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) {
            return;
        }
        shareContent = title;
        LatLonSharePoint locationShareQuery = new LatLonSharePoint(
                latLng.getLatitude(), latLng.getLongitude(), title);
        // 异步查询位置分享短串
        mShareSearch.searchLocationShareUrlAsyn(locationShareQuery);
    }

    /**
     * 分享POI点
     */
    @Override
    public void sharePoi(DMPoi poi) {
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) {
            return;
        }
        // The message reads "name:address". The POI name fills all three string arguments of the
        // PoiItem built for the request.
        shareContent = poi.getName() + ":" + poi.getAddr();
        PoiItem poiItem = new PoiItem(poi.getName(), new LatLonPoint(poi.getLat(), poi.getLon()), poi.getName(), poi.getName());
        mShareSearch.searchPoiShareUrlAsyn(poiItem);
    }

    /**
     * 分享路线图
     */
    @Override
    public void shareRouteLine(DMRouteLine routeLine) {
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) {
            return;
        }
        // Bus routes are labeled "公交路线：" and every other type "步行路线：". The regex strips every
        // "方案<digits>、" prefix added during planning, so content "方案2、XX路" becomes "公交路线：XX路".
        shareContent = (
                routeLine.getDataType() == RouteType.LINE_BUS.ordinal() ? "公交路线：" : "步行路线：") + routeLine.getContent().replaceAll("方案[0-9]+、", "");
        LatLonPoint fromPoint = new LatLonPoint(routeLine.getEnter()
                .getLatitude(), routeLine.getEnter().getLongitude());
        LatLonPoint toPoint = new LatLonPoint(routeLine.getExit().getLatitude(),
                routeLine.getExit().getLongitude());
        ShareSearch.ShareFromAndTo shareFromAndTo = new ShareSearch.ShareFromAndTo(
                fromPoint, toPoint);
        // A bus route is shared as a bus-route query and any other as a walk-route query, with the
        // default modes the route planning used.
        if (routeLine.getDataType() == RouteType.LINE_BUS.ordinal()) {
            mShareSearch.searchBusRouteShareUrlAsyn(new ShareSearch.ShareBusRouteQuery(shareFromAndTo, 0));
        } else {
            mShareSearch.searchWalkRouteShareUrlAsyn(new ShareSearch.ShareWalkRouteQuery(shareFromAndTo, 0));
        }
    }

    /**
     * POI点分享回调
     */
    @Override
    public void onPoiShareUrlSearched(String url, int errorCode) {
        // All six SDK callbacks delegate here, including driving and navigation, which this class
        // never requests.
        shareUrl(url, errorCode);
    }

    /**
     * 位置分享回调
     */
    @Override
    public void onLocationShareUrlSearched(String url, int errorCode) {
        shareUrl(url, errorCode);
    }

    /**
     * 路径分享回调
     */
    @Override
    public void onWalkRouteShareUrlSearched(String url, int errorCode) {
        shareUrl(url, errorCode);
    }

    /**
     * 路径分享回调
     */
    @Override
    public void onDrivingRouteShareUrlSearched(String url, int errorCode) {
        shareUrl(url, errorCode);
    }

    /**
     * 路径分享回调
     */
    @Override
    public void onBusRouteShareUrlSearched(String url, int errorCode) {
        shareUrl(url, errorCode);
    }

    /**
     * 自驾导航分享回调
     */
    @Override
    public void onNaviShareUrlSearched(String url, int errorCode) {
        shareUrl(url, errorCode);
    }

    /**
     * On success, sends shareContent + "。 ---分享自点明出行。\n查看详情：" + url as plain text through a
     * chooser.
     */
    private void shareUrl(String url, int errorCode) {
        // Any code other than success only shows a toast containing that code.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    shareContent + "。 " + "---分享自点明出行。\n查看详情：" + url);
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, "将短串分享到"));
        } else {
            ToastUtil.showToast(context,
                    String.format(Locale.CHINA, "分享失败!错误码：%d", errorCode));
        }
    }
}
