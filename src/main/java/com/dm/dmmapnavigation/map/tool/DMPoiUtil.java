package com.dm.dmmapnavigation.map.tool;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;

import java.util.Locale;

/**
 * 兴趣点的格式化类
 *
 */
public class DMPoiUtil {
    /**
     * 格式化距离信息
     *
     * @param distance 距离信息
     * @return 1.1公里
     */
    public static String formatDistance(double distance) {
        // Values above 1000 use kilometres with two decimals, for example 1500 gives "1.50公里".
        // Values of 1000 and below are truncated to whole metres, so 999.9 gives "999米" and 1000
        // gives "1000米".
        StringBuilder result = new StringBuilder();
        // 距离超过长度，使用公里，否则使用米
        if (distance > 1000) {
            distance = distance / 1000;
            result.append(String.format(Locale.CHINA, "%.2f公里", distance));
        } else {
            result.append(String.format(Locale.CHINA, "%d米", (int) distance));
        }
        return result.toString();
    }

    /**
     * 格式化时间信息
     *
     * @param time 时间数据，单位为秒
     * @return 1小时21分钟
     */
    public static String formatDuration(int time) {
        // 小时
        int hour = time / 3600;
        // 分钟
        int minutes = (time % 3600) / 60;
        // Leftover seconds are dropped and minutes always appear. For example, 3725 gives "1小时2分钟"
        // and 45 gives "0分钟". Hours appear only when non-zero.
        StringBuilder result = new StringBuilder();
        if (hour != 0) {
            result.append(hour).append("小时");
        }
        result.append(minutes).append("分钟");
        return result.toString();
    }

    /**
     * 根据地图坐标系统转换坐标
     *
     * @param context 上下文对象
     * @param dmPoi   DMPoi对象
     */
    static DMPoi convertLatLng(Context context, DMPoi dmPoi) {
        // Points already in the active engine's system come back unchanged. Otherwise the
        // coordinates are rewritten, in place, marked with the active engine, and the same object
        // is returned. Engines other than BAIDU and AMAP reach default and are left as they are.
        if (dmPoi.getMapType() != MapHelperBuilder.getMapEngineType()) {
            AppLocalData.MAP_ENGINE_VALUE engine = AppLocalData.MAP_ENGINE_VALUE.findItemByIndex(MapHelperBuilder.getMapEngineType());
            switch (engine) {
                // 高德坐标转换为百度坐标
                case BAIDU: {
                    DMLatLng target = DMLatLngUtil.gcj02_To_Bd09(dmPoi.getLat(), dmPoi.getLon());
                    dmPoi.setLat(target.getLatitude());
                    dmPoi.setLon(target.getLongitude());
                    break;
                }
                // 百度坐标转换为高德坐标
                case AMAP: {
                    CoordinateConverter converter = new CoordinateConverter(context);
                    converter.from(CoordinateConverter.CoordType.BAIDU);
                    converter.coord(new LatLng(dmPoi.getLat(), dmPoi.getLon()));
                    LatLng target = converter.convert();
                    dmPoi.setLon(target.longitude);
                    dmPoi.setLat(target.latitude);
                    break;
                }
                default:
                    break;
            }
            dmPoi.setMapType(engine.ordinal());
        }
        return dmPoi;
    }
}
