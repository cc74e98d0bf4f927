/*
 * Copies fields between the stored entity classes and the map-side types DMLocation and
 * DMRouteLine, always keeping each coordinate paired with its map type. Each method builds a fresh
 * object with id 0, so none of the results is tied to a database row until it is inserted. Fields
 * missing from the target keep their defaults.
 */
package com.dm.dmmapnavigation.db.tool;

import com.dm.dmmapnavigation.db.entity.BaseDMRoute;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMCommonPoi;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;

/**
 * <b>Description:</b><br>
 *      数据库实体与其他数据实体之间的转换，坐标与其地图类型一起复制
 */
public class DBEntityConvert {

    /**
     * 当前位置转为兴趣点；位置无效（或为null）时返回null
     */
    public static DMPoi location2Poi(DMLocation location) {
        // MapCommonUtil.checkLocation decides validity, and any location it rejects gives null, so
        // callers must handle null.
        if (!MapCommonUtil.checkLocation(location)) {
            return null;
        }
        DMPoi poi = new DMPoi();
        poi.setMapType(location.getMapType());
        poi.setName(location.getPoiName());
        // Only name, coordinates, city, uid and map type are set. Address and every other POI
        // field stay null or 0.
        poi.setLat(location.getLocation().getLatitude());
        poi.setLon(location.getLocation().getLongitude());
        poi.setCity(location.getCity());
        poi.setUid(location.getUid());
        return poi;
    }

    /**
     * Only the seven fields that DMCommonPoi holds are copied; province, tag, distance and the
     * others stay at their defaults.
     */
    public static DMPoi commonPoi2Poi(DMCommonPoi commonPoi) {
        DMPoi poi = new DMPoi();
        poi.setUid(commonPoi.getUid());
        poi.setName(commonPoi.getName());
        poi.setLat(commonPoi.getLat());
        poi.setLon(commonPoi.getLon());
        poi.setMapType(commonPoi.getMapType());
        poi.setCity(commonPoi.getCity());
        poi.setAddr(commonPoi.getAddr());
        return poi;
    }

    /**
     * Drops every field outside the seven that the common-place table stores, so a later
     * commonPoi2Poi cannot restore them.
     */
    public static DMCommonPoi poi2CommonPoi(DMPoi poi) {
        DMCommonPoi commonPoi = new DMCommonPoi();
        commonPoi.setUid(poi.getUid());
        commonPoi.setName(poi.getName());
        commonPoi.setLat(poi.getLat());
        commonPoi.setLon(poi.getLon());
        commonPoi.setMapType(poi.getMapType());
        commonPoi.setCity(poi.getCity());
        commonPoi.setAddr(poi.getAddr());
        return commonPoi;
    }

    public static DMCommonPoi collectPoi2CommonPoi(DMCollectPoi collectPoi) {
        // Going through toDMPoi means the same seven fields are picked as for any DMPoi.
        return poi2CommonPoi(collectPoi.toDMPoi());
    }

    public static DMCollectPoi poi2CollectPoi(DMPoi poi) {
        // The collect id starts at 0 until DMCollectPoi.insert runs.
        return new DMCollectPoi(poi);
    }

    /**
     * 路线转为收藏路线，线路类型为RouteType序号
     */
    public static DMCollectRoute routeLine2CollectRoute(DMRouteLine routeLine) {
        return fillRoute(new DMCollectRoute(), routeLine);
    }

    /**
     * 路线转为历史路线，线路类型为RouteType序号
     */
    public static DMHistoryRoute routeLine2historyRoute(DMRouteLine routeLine) {
        return fillRoute(new DMHistoryRoute(), routeLine);
    }

    /**
     * The generic return hands back the same object typed as the caller's subclass. routeLine,
     * getEnter() and getExit() must be non-null, or a NullPointerException is thrown. id stays 0.
     */
    private static <T extends BaseDMRoute> T fillRoute(T route, DMRouteLine routeLine) {
        route.setLineType(routeLine.getDataType());
        route.setType(routeLine.getMapType());
        route.setEnterName(routeLine.getEnterName());
        route.setEnterLat(routeLine.getEnter().getLatitude());
        route.setEnterLon(routeLine.getEnter().getLongitude());
        route.setExitName(routeLine.getExitName());
        route.setExitLat(routeLine.getExit().getLatitude());
        route.setExitLon(routeLine.getExit().getLongitude());
        route.setStartCity(routeLine.getDepartCity());
        return route;
    }
}
