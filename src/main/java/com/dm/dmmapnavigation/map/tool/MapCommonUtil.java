/*
 * Static helpers for the map screens: bearing and direction words, sanity checks on coordinates
 * and routes, time formatting, distance between two points, and starting walking navigation.
 * getDistance first brings both points onto the current map engine through DMPoiUtil, then
 * measures with the Baidu or AMap library. Each startNavigationBy method copies the start and end
 * of a route, step, stored place or current location into two DMPoi objects. It then hands them to
 * BeginWalkNaviHelper, passing the location when one is given.
 */
package com.dm.dmmapnavigation.map.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMCommonPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonRoute;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 地图工具集合
 */

public class MapCommonUtil {
    /**
     * 计算两点的方位角，由东起顺时针转360°后的角度，0为正北
     */
    public static int getPointDegree(double x, double y) {
        // Treats x as east and y as north and returns a clockwise bearing from north. For x=1,
        // y=1, atan gives 45° and the final formula gives (360-(45-90))%360 = 45. For x=0, y=1 the
        // branch gives 90, which becomes 0. For x=-1, y=0 it gives 180, which becomes 270.
        double degree;

        // When x is 0 this double division yields infinity or NaN rather than throwing, and that
        // branch never reads it.
        double slope = y / x;
        if (x == 0) {
            if (y == 0) {
                // A zero vector gets 360 here, which the final formula turns into 90.
                degree = 360;
            } else {
                degree = y > 0 ? 90 : 270;
            }
        } else {
            degree = Math.atan(slope) * 360 / (2 * Math.PI);
            if (x > 0) {
                degree = (degree + 360) % 360;
            } else {
                // atan only covers -90..90, so 180 is added for the left half-plane: x=-1, y=1
                // gives -45, then 135, and finally 315.
                degree = 180 + degree;
            }
        }
        // Turns the counterclockwise angle from east into a clockwise angle from north.
        return (int) ((360 - (degree - 90)) % 360);
    }

    /**
     * 翻译方位
     *
     * @param value    方位角度
     * @param isAroundYou  是否相对手机的方位
     * @param isRange 是否扩大识别范围
     * @return 方位描述
     */
    public static String translateDes(int value, boolean isAroundYou, boolean isRange) {
        // Inputs from -359 to 0 are shifted to 1..360, so 0 and 360 are treated alike; values
        // above 360 or below -359 are not wrapped.
        if (value <= 0) {
            value = 360 + value;
        }

        // Half-width of each direction's sector. With 45 the sectors meet at the diagonals, so a
        // value exactly on one, such as 45, matches none and yields an empty string. With 67 the
        // sectors overlap, so 45 counts as both east and north and yields 东北.
        int max = 45;
        if (isRange) {
            max = 67;
        }

        boolean isEast = value > 90 - max && value < 90 + max;
        boolean isSouth = value > 180 - max && value < 180 + max;
        // The east and south checks exclude west and north, so each half of the result holds at
        // most one word.
        boolean isWest = !isEast && value > 270 - max && value < 270 + max;
        boolean isNorth = !isSouth && (value < max || value > 360 - max);

        // Relative mode maps west to right and east to left, with north as ahead and south as
        // behind.
        if (isAroundYou) {
            return (isWest ? "右" : isEast ? "左" : "")
                    +
                    (isNorth ? "前" : isSouth ? "后" : "");
        }

        return (isWest ? "西" : isEast ? "东" : "")
                +
                (isNorth ? "北" : isSouth ? "南" : "");
    }

    /**
     * Rejects a null point, or one whose latitude or longitude is within 0.1 of zero.
     */
    private static boolean checkDMLatLng(DMLatLng dmLatLng) {
        if (dmLatLng == null ||
                Math.abs(dmLatLng.getLatitude()) < 0.1 ||
                Math.abs(dmLatLng.getLongitude()) < 0.1) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkLocation(DMLocation location) {
        if (location == null || location.getLocation() == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkRoute(DMRouteLine route) {
        // A route passes only when both its entry and exit pass the coordinate check.
        if (route == null || !checkDMLatLng(route.getEnter()) || !checkDMLatLng(route.getExit())) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        } else {
            // Formats as 24-hour hours and minutes, with a new formatter made on each call.
            return new SimpleDateFormat("HH:mm").format(date);
        }
    }

    public static double getDistance(Context context, DMPoi start, DMPoi end) {
        // Each point whose map type differs from the current engine is converted first. The
        // library is then chosen by the start point's map type: Baidu's DistanceUtil for the Baidu
        // type, AMap's line distance for anything else.
        int currentMap = MapHelperBuilder.getMapEngineType();

        if (start.getMapType() != currentMap) {
            start = DMPoiUtil.convertLatLng(context, start);
        }
        if (end.getMapType() != currentMap) {
            end = DMPoiUtil.convertLatLng(context, end);
        }

        if (start.getMapType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
            return DistanceUtil.getDistance(
                    new LatLng(start.getLat(), start.getLon()),
                    new LatLng(end.getLat(), end.getLon()));
        } else {
            return AMapUtils.calculateLineDistance(
                    new com.amap.api.maps.model.LatLng(start.getLat(), start.getLon()),
                    new com.amap.api.maps.model.LatLng(end.getLat(), end.getLon()));
        }
    }

    public static void startNavigationByRouteLine(Activity activity, DMRouteLine route, DMLocation location) {
        // Both points take the route's map type, but only the start gets a city; the location is
        // passed on and startNavi receives true.
        DMPoi start = new DMPoi();
        start.setName(route.getEnterName());
        start.setMapType(route.getMapType());
        start.setLat(route.getEnter().getLatitude());
        start.setLon(route.getEnter().getLongitude());
        start.setCity(route.getDepartCity());

        DMPoi end = new DMPoi();
        end.setName(route.getExitName());
        end.setMapType(route.getMapType());
        end.setLat(route.getExit().getLatitude());
        end.setLon(route.getExit().getLongitude());

        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(end)
                .location(location)
                .startNavi(true);
    }

    public static void startNavigationByCommonRoute(Activity activity, DMCommonRoute route, DMLocation location) {
        DMPoi start = new DMPoi();
        start.setName(route.getEnterName());
        start.setMapType(route.getType());
        start.setLat(route.getEnterLat());
        start.setLon(route.getEnterLon());
        start.setCity(route.getCity());

        DMPoi end = new DMPoi();
        end.setName(route.getExitName());
        end.setMapType(route.getType());
        end.setLat(route.getExitLat());
        end.setLon(route.getExitLon());

        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(end)
                .location(location)
                .startNavi(true);
    }

    public static void startNavigationByHistoryRoute(Activity activity, DMHistoryRoute route) {
        DMPoi start = new DMPoi();
        start.setName(route.getEnterName());
        start.setMapType(route.getType());
        start.setLat(route.getEnterLat());
        start.setLon(route.getEnterLon());
        start.setCity(route.getStartCity());

        DMPoi end = new DMPoi();
        end.setName(route.getExitName());
        end.setMapType(route.getType());
        end.setLat(route.getExitLat());
        end.setLon(route.getExitLon());

        // No location is passed and startNavi receives false, the same as in
        // startNavigationByRouteStep.
        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(end)
                .startNavi(false);
    }

    public static void startNavigationByCollectRoute(Activity activity,
                                                     DMCollectRoute route,
                                                     DMLocation location) {
        DMPoi start = new DMPoi();
        start.setName(route.getEnterName());
        start.setMapType(route.getType());
        start.setLat(route.getEnterLat());
        start.setLon(route.getEnterLon());
        start.setCity(route.getStartCity());

        DMPoi end = new DMPoi();
        end.setName(route.getExitName());
        end.setMapType(route.getType());
        end.setLat(route.getExitLat());
        end.setLon(route.getExitLon());

        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(end)
                .location(location)
                .startNavi(true);
    }

    public static void startNavigationByCommonPoi(Activity activity,
                                                  DMCommonPoi commonPoi,
                                                  DMLocation location) {
        // DBEntityConvert builds both endpoints: the start from the current location, the target
        // from the saved place.
        DMPoi start = DBEntityConvert.location2Poi(location);
        DMPoi target = DBEntityConvert.commonPoi2Poi(commonPoi);

        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(target)
                .location(location)
                .startNavi(true);
    }

    public static void startNavigationByDMPoi(Activity activity,
                                              DMPoi target,
                                              DMLocation location) {
        // The start is built from the current location, including its uid; location.getLocation()
        // is dereferenced, so it must be non-null, which is what checkLocation tests.
        DMPoi start = new DMPoi();
        start.setMapType(location.getMapType());
        start.setName(location.getPoiName());
        start.setLat(location.getLocation().getLatitude());
        start.setLon(location.getLocation().getLongitude());
        start.setCity(location.getCity());
        start.setUid(location.getUid());

        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(target)
                .location(location)
                .startNavi(true);
    }

    public static void startNavigationByRouteStep(Activity activity,
                                                  DMRouteStep step,
                                                  String nowCity) {
        DMPoi start = new DMPoi();
        start.setMapType(step.getMapType());
        // The start's city is the caller's nowCity, not a value read from the step, and the end
        // gets no city.
        start.setCity(nowCity);
        start.setName(step.getEnterName());
        start.setLat(step.getEnter().getLatitude());
        start.setLon(step.getEnter().getLongitude());

        DMPoi end = new DMPoi();
        end.setMapType(step.getMapType());
        end.setName(step.getExitName());
        end.setLat(step.getExit().getLatitude());
        end.setLon(step.getExit().getLongitude());
        BeginWalkNaviHelper
                .getInstance(activity)
                .from(start)
                .to(end)
                .startNavi(false);
    }
}
