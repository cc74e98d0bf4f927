/*
 * Builds the engine-specific helpers (POI search, map, current location, sharing and route
 * planning) from the map engine stored in the app settings. Each factory method re-reads the
 * setting through getMapEngineType on every call, so a changed setting only affects helpers
 * created afterwards. A value equal to the BAIDU ordinal yields the Baidu implementation, and any
 * other value falls through to the AMap one.
 */
package com.dm.dmmapnavigation.map.factory;

import android.content.Context;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.amap.helper.AMapGetLocationInfoHelper;
import com.dm.dmmapnavigation.map.amap.helper.AMapHelper;
import com.dm.dmmapnavigation.map.amap.helper.AMapPoiSearchHelper;
import com.dm.dmmapnavigation.map.amap.helper.AMapRoutePlanHelper;
import com.dm.dmmapnavigation.map.amap.helper.AMapShareHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduGetLocationInfoHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduMapHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduPoiSearchHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduRoutePlanHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduShareHelper;
import com.dm.dmmapnavigation.map.base.BaseMapHelper;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.infer.GetLocationInfoHelper;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.infer.RoutePlanHelper;
import com.dm.dmmapnavigation.map.infer.ShareHelper;

/**
 * 同类型地图相关帮助类生成工具
 *
 */
public class MapHelperBuilder {
    /**
     * 获取默认地图引擎的下标值
     */
    public static int getMapEngineType() {
        // Returns the stored integer for MAP_ENGINE, which the factory methods compare against
        // MAP_ENGINE_VALUE ordinals.
        return AppLocalData.getIntegerSetting(AppLocalData.SETTING.MAP_ENGINE);
    }

    /**
     * 生成兴趣点检索辅助类
     *
     * @param context 上下文对象
     * @param onGetPoiListener 兴趣点检索监听
     */
    public static BasePoiSearchHelper createPoiSearchHelper(Context context, OnGetPoiListener onGetPoiListener) {
        // Only an exact match with the BAIDU ordinal picks Baidu, so any other stored integer, not
        // only the AMAP ordinal, produces an AMap helper.
        if (getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
            return new BaiduPoiSearchHelper(context, onGetPoiListener);
        } else {
            return new AMapPoiSearchHelper(context, onGetPoiListener);
        }
    }

    /**
     * 生成地图相关辅助类
     *
     * @param context 上下文对象
     */
    public static BaseMapHelper createMapHelper(Context context) {
        if (getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
            return new BaiduMapHelper(context);
        } else {
            return new AMapHelper(context);
        }
    }

    /**
     * 生成当前位置辅助获取位置信息类
     *
     * @param context 上下文对象
     */
    public static GetLocationInfoHelper createGetLocationHelper(Context context) {
        if (getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
            // Location helpers are obtained through newInstance rather than a constructor, and
            // both engines receive the same context.
            return BaiduGetLocationInfoHelper.newInstance(context);
        } else {
            return AMapGetLocationInfoHelper.newInstance(context);
        }
    }

    /**
     * 生成位置分享相关辅助类
     *
     * @param context 上下文对象
     */
    public static ShareHelper createShareHelper(Context context) {
        if (getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
            // Sharing helpers come from getInstance, unlike the other factories, which construct
            // or use newInstance.
            return BaiduShareHelper.getInstance(context);
        } else {
            return AMapShareHelper.getInstance(context);
        }
    }

    /**
     * 生成路径规划方案相关辅助类
     *
     * @param context 上下文对象
     */
    public static RoutePlanHelper createRoutePlanHelper(Context context) {
        if (getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
            // The Baidu route planner is created without the context, while the AMap one is given
            // it.
            return BaiduRoutePlanHelper.newInstance();
        } else {
            return AMapRoutePlanHelper.newInstance(context);
        }
    }
}
