/*
 * Plans bus or walking routes between two DMPoi points through the AMap RouteSearch service and
 * passes the results to one registered OnGetRouteLineListener. searchRoute stores both points and
 * starts an asynchronous query. The SDK later calls onBusRouteSearched or onWalkRouteSearched on
 * this object. Those callbacks read the stored points to fill in entry and exit names, coordinates
 * and departure city on each parsed route, drop routes that fail MapCommonUtil.checkRoute, and
 * number the rest. Since the points are read when the answer arrives, a second searchRoute issued
 * before then makes the earlier answer use the newer points.
 */
package com.dm.dmmapnavigation.map.amap.helper;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.DMMapApplication;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.amap.tool.AMapEntityParser;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.infer.OnGetRouteLineListener;
import com.dm.dmmapnavigation.map.infer.RoutePlanHelper;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 高德地图的路线规划
 */
public class AMapRoutePlanHelper implements RoutePlanHelper, RouteSearch.OnRouteSearchListener {
    /**
     * 路径搜索对象
     */
    private RouteSearch routeSearch;

    /**
     * Holds at most one listener. It is null when none is registered, and every callback checks it
     * first, so results that arrive while it is null are dropped silently.
     */
    private OnGetRouteLineListener onGetRouteLineListener;

    /**
     * Written by searchRoute and read by the callbacks, which dereference them without a null
     * check. Results therefore depend on searchRoute having stored them first.
     */
    private DMPoi departPoi, arrivePoi;

    /**
     * Registers this object as the SDK listener, so every route answer from this RouteSearch comes
     * back to the callbacks below.
     */
    private AMapRoutePlanHelper(Context context) {
        // 初始化路径对象
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * Each call builds a separate RouteSearch, so instances share no queries or listeners.
     */
    public static AMapRoutePlanHelper newInstance(Context context) {
        return new AMapRoutePlanHelper(context);
    }

    @Override
    public void registerListener(OnGetRouteLineListener onGetRouteLineListener) {
        // Replaces any earlier listener rather than adding to it; only the most recent
        // registration receives results.
        this.onGetRouteLineListener = null;
        this.onGetRouteLineListener = onGetRouteLineListener;
    }

    @Override
    public void deleteListener() {
        // Queries still in flight complete, but their results are no longer delivered.
        this.onGetRouteLineListener = null;
    }

    @Override
    public void searchRoute(DMPoi departPoi, DMPoi arrivePoi, SearchType searchType, String cityName) {
        // Without a network connection the method returns silently: no query starts, no listener
        // callback fires, and the stored points keep their previous values.
        if (!UiCommonUtil.isNetworkAvailable(DMMapApplication.application)) {
            return;
        }
        this.departPoi = departPoi;
        this.arrivePoi = arrivePoi;
        LatLonPoint departPoint = new LatLonPoint(departPoi.getLat(), departPoi.getLon());
        LatLonPoint arrivePoint = new LatLonPoint(arrivePoi.getLat(), arrivePoi.getLon());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(departPoint, arrivePoint);
        if (routeSearch != null) {
            // Only ROUTE_BUS and ROUTE_WALK start a query; any other type ends here with no
            // callback at all.
            switch (searchType) {
                case ROUTE_BUS:
                    // The city name is used only by the bus query; the walking query takes just
                    // the two endpoints.
                    RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                            0, cityName, 1);// 第一个参数表示路径规划的起点和终点
                    routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
                    break;
                case ROUTE_WALK:
                    RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(
                            fromAndTo);
                    routeSearch.calculateWalkRouteAsyn(walkRouteQuery);// 异步路径规划步行模式查询
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorcode) {
        // Reports one of three outcomes: an SDK failure passes its error code to onError; a null
        // result or null path list reports onError with a string resource id; an empty path list
        // also reports onError. The errorCode argument can therefore hold either kind of value.
        if (errorcode == AMapException.CODE_AMAP_SUCCESS) {
            if (busRouteResult != null && busRouteResult.getPaths() != null) {
                List<DMRouteItem> routeLines = new ArrayList<DMRouteItem>();
                String departName = departPoi.getName();
                String arriveName = arrivePoi.getName();
                DMLatLng departLatLng = new DMLatLng(departPoi.getLat(),
                        departPoi.getLon());
                DMLatLng ariveLatLng = new DMLatLng(arrivePoi.getLat(),
                        arrivePoi.getLon());
                // 出发城市
                String cityName = departPoi.getCity();
                if (busRouteResult.getPaths().size() > 0) {
                    // Counts only accepted routes. For three paths where the second fails
                    // checkRoute, the labels become "方案1、…" and "方案2、…".
                    int index = 1;
                    for (BusPath busPath : busRouteResult.getPaths()) {
                        DMRouteLine routeLine = AMapEntityParser.parseBusPath(busPath);
                        routeLine.setEnterName(departName);
                        routeLine.setEnter(departLatLng);
                        routeLine.setExitName(arriveName);
                        routeLine.setExit(ariveLatLng);
                        routeLine.setDepartCity(cityName);
                        // Runs after the entry, exit and city have been set, so the check sees the
                        // completed route.
                        if (!MapCommonUtil.checkRoute(routeLine)) {
                            continue;
                        }
                        routeLine.setContent(String.format(Locale.CHINA,
                                "方案%d、%s", index, routeLine.getContent()));
                        routeLines.add(routeLine);
                        index++;
                    }
                    // If every path fails the check, the listener receives an empty list here
                    // instead of an error.
                    if (onGetRouteLineListener != null) {
                        onGetRouteLineListener.onGetRouteLine(routeLines);
                    }
                } else {
                    if (onGetRouteLineListener != null) {
                        onGetRouteLineListener.onError(R.string.alert_nomorepoiinfo, "没有找到结果");
                    }
                }
            } else {
                if (onGetRouteLineListener != null) {
                    onGetRouteLineListener.onError(R.string.alert_nomorepoiinfo, "没有找到结果");
                }
            }
        } else {
            if (onGetRouteLineListener != null) {
                onGetRouteLineListener.onError(errorcode, "没有找到结果");
            }
        }
    }

    /**
     * Left empty because searchRoute never starts a driving query.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorcode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorcode) {
        // Unlike the bus callback, an empty path list is not an error here: it falls through and
        // delivers an empty list to onGetRouteLine.
        if (errorcode == AMapException.CODE_AMAP_SUCCESS) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                List<DMRouteItem> routeLines = new ArrayList<DMRouteItem>();
                String departName = departPoi.getName();
                String arriveName = arrivePoi.getName();
                DMLatLng departLatLng = new DMLatLng(departPoi.getLat(),
                        departPoi.getLon());
                DMLatLng ariveLatLng = new DMLatLng(arrivePoi.getLat(),
                        arrivePoi.getLon());
                // 出发城市
                String cityName = departPoi.getCity();
                if (walkRouteResult.getPaths().size() > 0) {
                    int index = 1;
                    for (WalkPath walkPath : walkRouteResult.getPaths()) {
                        DMRouteLine routeLine = AMapEntityParser.parseWalkPath(walkPath);
                        routeLine.setEnterName(departName);
                        routeLine.setEnter(departLatLng);
                        routeLine.setExitName(arriveName);
                        routeLine.setExit(ariveLatLng);
                        routeLine.setDepartCity(cityName);
                        if (!MapCommonUtil.checkRoute(routeLine)) {
                            continue;
                        }
                        routeLine.setContent(String.format(Locale.CHINA,
                                "方案%d、%s", index, routeLine.getContent()));
                        routeLines.add(routeLine);
                        index++;
                    }
                }
                if (onGetRouteLineListener != null) {
                    onGetRouteLineListener.onGetRouteLine(routeLines);
                }
            } else {
                if (onGetRouteLineListener != null) {
                    onGetRouteLineListener.onError(R.string.alert_nomorepoiinfo, "没有找到结果");
                }
            }
        } else {
            if (onGetRouteLineListener != null) {
                onGetRouteLineListener.onError(errorcode, "没有找到结果");
            }
        }
    }

    /**
     * Left empty because searchRoute never starts a riding query.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorcode) {
    }
}
