/*
 * Starts walking navigation between two POIs on whichever map engine is configured. A caller
 * obtains an instance, sets start, destination and current location with the chained setters, then
 * calls startNavi. That call may first show a one-time usage notice, then checks network, GPS,
 * coordinates and distances before launching the AMap or Baidu walking navigation activity. When
 * asked, it also stores the trip as a history route.
 */
package com.dm.dmmapnavigation.map.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.application.DMMapApplication;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.amap.activity.AMapWalkNavigationActivity;
import com.dm.dmmapnavigation.map.baidu.activity.BaiduWalkNavigationActivity;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

/**
 * 开始步行导航
 */
public class BeginWalkNaviHelper {
    /**
     * Start, destination and current location as set by the chained setters. enter and exit must
     * be non-null before startNavi, because convertLatLng reads their map type directly.
     */
    private DMPoi enter, exit;
    private Activity context;
    private DMLocation location;

    private BeginWalkNaviHelper(Activity context) {
        this.context = context;
    }

    public static BeginWalkNaviHelper getInstance(Activity context) {
        return new BeginWalkNaviHelper(context);
    }

    public BeginWalkNaviHelper from(DMPoi enter) {
        this.enter = enter;
        return this;
    }

    public BeginWalkNaviHelper to(DMPoi exit) {
        this.exit = exit;
        return this;
    }

    public BeginWalkNaviHelper location(DMLocation location) {
        this.location = location;
        return this;
    }

    public void startNavi(final boolean needInsertHistory) {
        final FirstCheckUtil.FIRST_CHECK_KEY protocolKey = FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION_PROTOCOL;
        // When checkFirst returns true, the notice dialog is shown instead of navigating. Only the
        // OK button records the check with afterCheck and continues, while cancel just closes the
        // dialog and nothing starts.
        if (FirstCheckUtil.getInstance().checkFirst(protocolKey)) {
            DialogUtil.okCancelDialogBuilder(context, "导航使用提示", protocolKey.CONTENT,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FirstCheckUtil.getInstance().afterCheck(protocolKey);
                            startNavigation(needInsertHistory);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            startNavigation(needInsertHistory);
        }
    }

    private void startNavigation(final boolean needInsertHistory) {
        // Network is tested with the application context, GPS with the activity. Either failure
        // shows a dialog and returns, so the caller must start again once the problem is solved.
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) {
            DialogUtil.singleButtonDialogBuilder(context, "", "使用导航功能前请确保网络连接通畅！", "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        if (!UiCommonUtil.checkGPSIsOpen(context)) {
            DialogUtil.singleButtonDialogBuilder(context, "", "使用导航前请先打开GPS功能！", "去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings. Navigation is not resumed on
                            // return, so startNavi has to be called again.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        // 将兴趣点坐标转换为当前地图引擎的坐标系
        enter = DMPoiUtil.convertLatLng(context, enter);
        // convertLatLng rewrites the caller's DMPoi objects in place, so after these two lines
        // both points use the active engine's coordinate system and mapType. The distance checks
        // and the history record rely on this.
        exit = DMPoiUtil.convertLatLng(context, exit);

        // 计算定位位置
        DMPoi current = DBEntityConvert.location2Poi(location);
        // A null result is treated as no position fix yet. The user only gets a toast and must
        // retry later.
        if (current == null) {
            ToastUtil.showToast(context, "正在获取当前位置！");
            return;
        }
        // Current position and destination are compared after conversion. Anything under 15 stops
        // here, regardless of the start point.
        if (MapCommonUtil.getDistance(context, current, exit) < 15) {
            ToastUtil.showToast(context, "距离目的地过近，无法开始导航！");
            return;
        }

        // Only the AMAP ordinal takes this branch. Every other engine value runs the Baidu walking
        // navigation path below.
        if (MapHelperBuilder.getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal()) {
            // calculateLineDistance gives the straight-line distance in meters between start and
            // destination.
            if (AMapUtils.calculateLineDistance(new LatLng(enter.getLat(), enter.getLon()), new LatLng(exit.getLat(), exit.getLon())) < 15) {
                ToastUtil.showToast(context, "起始地点和目标地点距离过近，无法开始导航！");
                return;
            }
            // In this branch history is written before the activity is launched, so a route is
            // recorded even if navigation later fails inside that activity.
            if (needInsertHistory) {
                insertHistoryRoute();
            }
            // 高德地图导航
            MainActivity.isOnMainActivity = false;
            context.startActivity(AMapWalkNavigationActivity.compressData(context, enter, exit));
        } else {
            // Baidu's DistanceUtil gives meters. The local limit is 15, but the SDK enforces its
            // own 30 m minimum, so a 20 m trip passes here and comes back from route planning as
            // DISTANCE_LESS_THAN_30M.
            if (DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(enter.getLat(), enter.getLon()), new com.baidu.mapapi.model.LatLng(exit.getLat(), exit.getLon())) < 15) {
                ToastUtil.showToast(context, "起始地点和目标地点距离过近，无法开始导航！");
                return;
            }
            // 百度地图导航
            WalkNavigateHelper.getInstance().initNaviEngine(context, new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    // Runs only after the navigation engine has initialised. The launch parameters
                    // use the already-converted Baidu-system coordinates of enter and exit.
                    WalkNaviLaunchParam param = new WalkNaviLaunchParam().stPt(new com.baidu.mapapi.model.LatLng(enter.getLat(), enter.getLon())).endPt(new com.baidu.mapapi.model.LatLng(exit.getLat(), exit.getLon()));
                    WalkNavigateHelper.getInstance().routePlanWithParams(param, new IWRoutePlanListener() {
                        @Override
                        public void onRoutePlanStart() {
                        }

                        @Override
                        public void onRoutePlanSuccess() {
                            // In the Baidu branch, history is recorded and the activity launched
                            // only after route planning succeeds, unlike the AMap branch.
                            MainActivity.isOnMainActivity = false;
                            if (needInsertHistory) {
                                insertHistoryRoute();
                            }
                            context.startActivity(BaiduWalkNavigationActivity.compressData(context, enter, exit));
                        }

                        @Override
                        public void onRoutePlanFail(WalkRoutePlanError walkRoutePlanError) {
                            String msg = "";
                            // Maps each planning error to a user message. Any error not listed
                            // falls to the generic unknown-error text.
                            switch (walkRoutePlanError) {
                                case NET_ERR:
                                    msg = "网络错误，请检查网络后再试！";
                                    break;
                                case SERVER_UNUSUAL:
                                    msg = "百度服务器异常，请稍候再试！";
                                    break;
                                case DISTANCE_LESS_THAN_30M:// 步行距离<30m
                                    msg = "起始点距离目的地太近，无法开启导航";
                                    break;
                                case DISTANCE_MORE_THAN_50KM:// 步行距离>50km
                                    msg = "起始点距离目的地太远，无法开启导航";
                                    break;
                                default:
                                    msg = "未知错误";
                                    break;
                            }
                            ToastUtil.showToast(context, msg);
                        }
                    });
                }

                @Override
                public void engineInitFail() {
                    // On init failure nothing is planned or stored, and only a toast is shown.
                    ToastUtil.showToast(context, "步行导航初始化失败!");
                }
            });
        }
    }

    /**
     * 插入历史记录
     */
    private void insertHistoryRoute() {
        // Any exception while building or inserting the record is logged and swallowed. In the
        // AMap branch this keeps a database failure from stopping the navigation activity from
        // launching.
        try {
            DMHistoryRoute historyRoute = new DMHistoryRoute();

            // Stores the resource id of the walk label, not the text itself. The type comes from
            // enter's mapType, which after convertLatLng is the active engine, so the saved
            // coordinates are in that engine's system.
            historyRoute.setLineType(R.string.vehicle_walk);
            historyRoute.setType(enter.getMapType());
            historyRoute.setEnterName(enter.getName());
            historyRoute.setEnterLon(enter.getLon());
            historyRoute.setEnterLat(enter.getLat());
            historyRoute.setStartCity(enter.getCity());
            historyRoute.setExitName(exit.getName());
            historyRoute.setExitLon(exit.getLon());
            historyRoute.setExitLat(exit.getLat());
            DMHistoryRouteDBHelper.getInstance().insertItem(historyRoute);
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
        }
    }
}
