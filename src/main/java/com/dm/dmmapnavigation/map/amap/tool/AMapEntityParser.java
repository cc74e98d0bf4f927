/*
 * Converts search and route-planning results from the AMap services SDK into the app's own
 * engine-neutral entities (DMPoi, DMRouteLine, DMRouteStep, DMTransportLine, DMTransportStation,
 * DMLatLng). Each result is tagged with the AMAP engine ordinal and a RouteType ordinal. Walking
 * paths map one WalkStep to one step. Transit paths go through several stages: parseBusPath
 * expands each BusStep via parseBusStep into walk, bus and railway steps, then makes a second pass
 * that writes walk instructions from the neighbouring steps' names and builds a one-line summary.
 * Coordinates pass through parsePoint, and polylines are filtered by checkLatLonPoint and
 * checkLatLng.
 */
package com.dm.dmmapnavigation.map.amap.tool;

import android.text.TextUtils;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.DMTransportStation;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 高德地图实体类转换
 */

public class AMapEntityParser {

    /**
     * 高德PoiItem转成 DMPoi
     *
     * @param poiItem 地图搜索的poi数据
     * @return 转换后的poi数据
     */
    public static DMPoi parsePoiItem(PoiItem poiItem) {
        // Only the POI extension and coordinate fields are null-checked, so a missing extension or
        // point leaves opening hours, remark, lat and lon unset rather than failing.
        DMPoi dmPoi = new DMPoi();
        dmPoi.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmPoi.setUid(poiItem.getPoiId());
        dmPoi.setName(poiItem.getTitle());
        dmPoi.setPhoneNum(poiItem.getTel());
        if (poiItem.getPoiExtension() != null) {
            dmPoi.setShopHour(poiItem.getPoiExtension().getOpentime());
            // The remark field receives the POI's rating string from the extension.
            dmPoi.setRemark(poiItem.getPoiExtension().getmRating());
        }
        if (poiItem.getLatLonPoint() != null) {
            dmPoi.setLat(poiItem.getLatLonPoint().getLatitude());
            dmPoi.setLon(poiItem.getLatLonPoint().getLongitude());
        }
        dmPoi.setCity(poiItem.getCityName());
        dmPoi.setProvince(poiItem.getProvinceName());
        dmPoi.setDistrict(poiItem.getAdName());
        dmPoi.setAddr(poiItem.getSnippet());
        dmPoi.setTag(poiItem.getTypeDes());
        return dmPoi;
    }

    /**
     * 高德WalkPath转DMRouteLine
     *
     * @param path WalkPath
     * @return DMRouteLine
     */
    public static DMRouteLine parseWalkPath(WalkPath path) {
        DMRouteLine dmRouteLine = new DMRouteLine();
        dmRouteLine.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmRouteLine.setDataType(RouteType.LINE_WALK.ordinal());
        // Distance and duration are copied from the whole path, not summed from its steps.
        dmRouteLine.setDistance(path.getDistance());
        dmRouteLine.setDuration(path.getDuration());
        List<DMRouteStep> steps = new ArrayList<>();
        List<WalkStep> walkSteps = path.getSteps();
        // A null or empty step list yields an empty, non-null step list, so the route still gets a
        // summary, with a count of 0.
        if (walkSteps != null && walkSteps.size() > 0) {
            for (WalkStep walkStep : walkSteps) {
                steps.add(parseWalkStep(walkStep));
            }
        }
        dmRouteLine.setSteps(steps);
        // The line's enter and exit come from the first and last step, and may be null if those
        // steps kept no polyline points.
        if (steps.size() > 0) {
            dmRouteLine.setEnter(steps.get(0).getEnter());
            dmRouteLine.setExit(steps.get(steps.size() - 1).getExit());
        }

        // The intersection count is the number of walk steps: a path with 5 WalkSteps reads
        // "…，共5个路口".
        dmRouteLine.setContent(
                        String.format(Locale.CHINA, "%s，%s，共%d个路口",
                                DMPoiUtil.formatDuration((int) path.getDuration()),
                                DMPoiUtil.formatDistance(path.getDistance()),
                                dmRouteLine.getSteps().size()
                        )
        );
        return dmRouteLine;
    }

    /**
     * 高德WalkStep转DMRouteStep
     *
     * @param walkStep WalkStep
     * @return DMRouteStep
     */
    private static DMRouteStep parseWalkStep(WalkStep walkStep) {
        DMRouteStep dmRouteStep = new DMRouteStep();
        dmRouteStep.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmRouteStep.setDataType(RouteType.ITEM_WALK.ordinal());
        dmRouteStep.setDistance(walkStep.getDistance());
        // The SDK step duration is narrowed to long, dropping any fraction.
        dmRouteStep.setDuration((long) walkStep.getDuration());
        dmRouteStep.setTips(walkStep.getRoad());
        // The instruction text is followed by a Chinese full stop so steps read as sentences.
        dmRouteStep.setContent(walkStep.getInstruction() + "。");
        List<DMLatLng> items = parsePointList(walkStep.getPolyline());
        dmRouteStep.setPoints(items);
        // Enter and exit are the first and last kept polyline points. When parsePointList returns
        // null or keeps no point they stay unset.
        if (items != null && !items.isEmpty()) {
            dmRouteStep.setEnter(items.get(0));
            dmRouteStep.setExit(items.get(items.size() - 1));
        }
        return dmRouteStep;
    }


    /**
     * 高德BusPath转DMRouteLine
     *
     * @param busPath BusPath
     * @return DMRouteLine
     */
    public static DMRouteLine parseBusPath(BusPath busPath) {
        DMRouteLine dmRouteLine = new DMRouteLine();
        dmRouteLine.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmRouteLine.setDataType(RouteType.LINE_BUS.ordinal());
        dmRouteLine.setDistance(busPath.getDistance());
        dmRouteLine.setDuration(busPath.getDuration());
        // Only transit lines carry a price, taken from the path's total cost.
        dmRouteLine.setPrice(busPath.getCost());

        List<DMRouteStep> routeSteps = new ArrayList<>();
        // First pass: each BusStep can expand to zero to three steps (walk, bus, railway), kept in
        // that order in routeSteps.
        for (BusStep busStep : busPath.getSteps()) {
            routeSteps.addAll(parseBusStep(busStep));
        }
        int stops = 0;
        StringBuilder ways = new StringBuilder();
        String start = "";
        int size = routeSteps.size();
        List<DMRouteStep> steps = new ArrayList<>();
        // Second pass: walk steps get their text now because it depends on the neighbouring steps,
        // which exist only after the first pass. Transport steps feed the summary.
        for (int i = 0; i < size; i++) {
            DMRouteStep step = routeSteps.get(i);
            if (step.getDataType() == RouteType.STEP_WALK.ordinal()) {
                // A walk at index 0 starts from "起点" and a walk at the last index ends at "目的地".
                // Otherwise it names the previous step's exit and the next step's enter, for
                // example "从A站步行到B站。".
                String from = i == 0 ? "起点" : routeSteps.get(i - 1).getExitName();
                String to = i + 1 == size ? "目的地" : routeSteps.get(i + 1).getEnterName();
                step.setContent(String.format(Locale.CHINA, "从%s步行到%s。", from, to));
            } else {
                if (step.getTransportLine() != null) {
                    DMTransportLine busLine = step.getTransportLine();
                    // Line names are joined with " 转 ", so two rides give "L1 转 L2".
                    if (!ways.toString().isEmpty()) {
                        ways.append(" 转 ");
                    }
                    // The boarding stop in the summary is the enter name of the first transport
                    // step that has a line. Later transfers don't overwrite it.
                    if (TextUtils.isEmpty(start)) {
                        start = step.getEnterName();
                    }
                    ways.append(busLine.getName());
                    // A station list holds the departure stop, each pass or via stop and the
                    // arrival stop, so size−1 counts the hops. With 3 pass stations the list has 5
                    // entries and adds 4 stops, which matches the "(passStationNum+1)站" text in
                    // parseBusLineItem.
                    stops += busLine.getStationList().size() - 1;
                }
            }
            steps.add(step);
        }

        dmRouteLine.setSteps(steps);
        // The summary reads as "lines，duration，boarding stop上车，共N站，步行共walking distance", using the
        // path's walk distance, not a sum of the walk steps.
        ways.append("，").append(DMPoiUtil.formatDuration((int) busPath.getDuration()))
                .append("，").append(start).append("上车").append("，共")
                .append(stops).append("站，步行共")
                .append(DMPoiUtil.formatDistance(busPath.getWalkDistance()));
        String content = ways.toString();
        // Removes parenthesised direction notes such as "(甲开往乙方向)" made by parseBusLineItem's
        // renaming, but only when the text between the brackets is all CJK characters. The
        // per-step content keeps the direction.
        content = content.replaceAll("[(][\u4E00-\u9FA5]+方向[)]", "");
        dmRouteLine.setContent(content);
        return dmRouteLine;
    }

    /**
     * 高德BusStep转DMRouteStep集合
     *
     * @param busStep BusStep
     * @return DMRouteStep集合
     */
    private static List<DMRouteStep> parseBusStep(BusStep busStep) {
        List<DMRouteStep> steps = new ArrayList<>();
        RouteBusWalkItem busWalkItem = busStep.getWalk();
        // A walk leg is kept only when both its origin and destination pass checkLatLonPoint.
        // Otherwise this BusStep contributes no walk step.
        if (busWalkItem != null
                && checkLatLonPoint(busWalkItem.getOrigin())
                && checkLatLonPoint(busWalkItem.getDestination()))
            steps.add(parseBusWalkItem(busWalkItem));

        List<RouteBusLineItem> busLineItemList = busStep.getBusLines();
        if (busLineItemList != null && busLineItemList.size() > 0) {
            // Several alternative lines for one ride collapse into a single step, and the first of
            // them is the one shown.
            DMRouteStep busLineStep = parseBusLineItemList(busLineItemList);
            if (busStep.getEntrance() != null) {
                // The station entrance or exit name is appended to the stop name, so "X站" plus an
                // exit named "A口" gives "X站A口".
                busLineStep.setEnterName(busLineStep.getEnterName() + busStep.getEntrance().getName());
            }
            if (busStep.getExit() != null) {
                busLineStep.setExitName(busLineStep.getExitName() + busStep.getExit().getName());
            }

            steps.add(busLineStep);
        }
        // A railway segment is added after any bus step of the same BusStep.
        RouteRailwayItem railwayItem = busStep.getRailway();
        if (railwayItem != null) {
            steps.add(parseRailWayItem(railwayItem));
        }
        return steps;
    }

    /**
     * busStep中属于walk类型的数据
     *
     * @param busWalkItem RouteBusWalkItem
     * @return DMRouteStep
     */
    private static DMRouteStep parseBusWalkItem(RouteBusWalkItem busWalkItem) {
        DMRouteStep dmRouteStep = new DMRouteStep();
        dmRouteStep.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmRouteStep.setDataType(RouteType.STEP_WALK.ordinal());
        // Enter and exit are the walk's origin and destination. The caller has already checked
        // both, so they aren't null here.
        dmRouteStep.setEnter(parsePoint(busWalkItem.getOrigin()));
        dmRouteStep.setExit(parsePoint(busWalkItem.getDestination()));
        dmRouteStep.setDistance(busWalkItem.getDistance());
        dmRouteStep.setDuration(busWalkItem.getDuration());
        // The turn-by-turn walk steps are kept as detail, each parsed like a plain walking step,
        // so with the ITEM_WALK type.
        if (busWalkItem.getSteps() != null && !busWalkItem.getSteps().isEmpty()) {
            List<DMRouteStep> nextSteps = new ArrayList<>();
            for (WalkStep walkStep : busWalkItem.getSteps()) {
                nextSteps.add(parseWalkStep(walkStep));
            }
            dmRouteStep.setDetail(nextSteps);
        }
        // The description is a short "步行<distance>，<duration>" label. The full sentence content is
        // set later by parseBusPath.
        dmRouteStep.setDescription(String.format(Locale.CHINA, "步行%s，%s",
                DMPoiUtil.formatDistance(busWalkItem.getDistance()),
                DMPoiUtil.formatDuration((int) busWalkItem.getDuration())
        ));
        return dmRouteStep;
    }


    /**
     * 高德busLineItem转DMRouteStep,传入数据代表多条公交路线，第一条作为主路线，其余放入otherWay。
     *
     * @param busLineItems RouteBusLineItem集合
     * @return DMRouteStep
     */
    private static DMRouteStep parseBusLineItemList(List<RouteBusLineItem> busLineItems) {
        // The first item becomes the main step and gets an empty otherWay list. Each further item
        // is parsed the same way and appended as an alternative. An empty input returns null,
        // which parseBusStep avoids by checking the size first.
        DMRouteStep dmRouteStep = null;
        for (RouteBusLineItem lineItem : busLineItems) {
            if (dmRouteStep == null) {
                dmRouteStep = parseBusLineItem(lineItem);
                dmRouteStep.setOtherWay(new ArrayList<>());
            } else {
                dmRouteStep.getOtherWay().add(parseBusLineItem(lineItem));
            }
        }
        return dmRouteStep;
    }


    /**
     * 高德busLineItem转DMRouteStep
     *
     * @param busLineItem RouteBusLineItem
     * @return DMRouteStep
     */
    private static DMRouteStep parseBusLineItem(RouteBusLineItem busLineItem) {
        DMTransportLine busLine = new DMTransportLine();
        // Runs of '-' become "开往" and ")" becomes "方向)", so a name such as "X路(甲--乙)" turns into
        // "X路(甲开往乙方向)".
        busLine.setName(busLineItem.getBusLineName().replaceAll("[-]+", "开往").replace(")", "方向)"));
        List<DMTransportStation> stations = new ArrayList<>();
        // Stations are stored in travel order: departure, each pass station, then arrival.
        stations.add(parseBusStationItem(busLineItem.getDepartureBusStation()));
        for (BusStationItem busStationItem : busLineItem.getPassStations()) {
            stations.add(parseBusStationItem(busStationItem));
        }
        stations.add(parseBusStationItem(busLineItem.getArrivalBusStation()));
        busLine.setStationList(stations);

        busLine.setUid(busLineItem.getBusLineId());
        busLine.setPrice(busLineItem.getTotalPrice());
        // First and last service times are converted through MapCommonUtil.formatDate before being
        // stored.
        busLine.setStartTime(MapCommonUtil.formatDate(busLineItem.getFirstBusTime()));
        busLine.setEndTime(MapCommonUtil.formatDate(busLineItem.getLastBusTime()));

        DMRouteStep dmRouteStep = new DMRouteStep();
        dmRouteStep.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmRouteStep.setDataType(RouteType.STEP_BUS.ordinal());
        dmRouteStep.setTransportLine(busLine);
        dmRouteStep.setDistance(busLineItem.getDistance());
        dmRouteStep.setDuration((long) busLineItem.getDuration());
        dmRouteStep.setEnter(parsePoint(busLineItem.getDepartureBusStation().getLatLonPoint()));
        dmRouteStep.setExit(parsePoint(busLineItem.getArrivalBusStation().getLatLonPoint()));
        dmRouteStep.setPoints(parsePointList(busLineItem.getPolyline()));
        String startName = busLineItem.getDepartureBusStation().getBusStationName();
        // "站" is appended only when missing, so "A" becomes "A站" and "A站" stays the same.
        if (!startName.endsWith("站")) {
            startName += "站";
        }
        String endName = busLineItem.getArrivalBusStation().getBusStationName();
        if (!endName.endsWith("站")) {
            endName += "站";
        }
        dmRouteStep.setEnterName(startName);
        dmRouteStep.setExitName(endName);
        dmRouteStep.setContent("从" + startName + "乘坐" + busLine.getName() +
                "，经过" + (busLineItem.getPassStationNum() + 1) + "站到达" + endName + "下车。");
        return dmRouteStep;
    }

    /**
     * 高德BusStationItem转成DMTransportStation
     *
     * @param busStationItem BusStationItem
     * @return DMTransportStation
     */
    private static DMTransportStation parseBusStationItem(BusStationItem busStationItem) {
        DMTransportStation dmBusStation = new DMTransportStation();
        dmBusStation.setUid(busStationItem.getBusStationId());
        dmBusStation.setName(busStationItem.getBusStationName());
        dmBusStation.setLatLng(parsePoint(busStationItem.getLatLonPoint()));
        return dmBusStation;
    }

    /**
     * 高德RouteRailwayItem转DMRouteStep
     *
     * @param railwayItem RouteRailwayItem
     * @return DMRouteStep
     */
    private static DMRouteStep parseRailWayItem(RouteRailwayItem railwayItem) {
        DMTransportLine railWay = new DMTransportLine();
        railWay.setName(railwayItem.getName());
        railWay.setUid(railwayItem.getID());
        List<DMTransportStation> stations = new ArrayList<>();
        stations.add(parseRailwayStationItem(railwayItem.getDeparturestop()));
        for (RailwayStationItem railwayStationItem : railwayItem.getViastops()) {
            stations.add(parseRailwayStationItem(railwayStationItem));
        }
        stations.add(parseRailwayStationItem(railwayItem.getArrivalstop()));
        railWay.setStationList(stations);

        DMRouteStep dmRouteStep = new DMRouteStep();
        dmRouteStep.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmRouteStep.setDataType(RouteType.STEP_RAILWAY.ordinal());
        dmRouteStep.setTransportLine(railWay);
        // Railway steps set a time value instead of a duration.
        dmRouteStep.setTime(railwayItem.getTime());
        dmRouteStep.setDistance(railwayItem.getDistance());
        // Railway enter and exit names are used as given, without the "站" suffix that bus stops
        // get.
        dmRouteStep.setEnterName(railwayItem.getDeparturestop().getName());
        dmRouteStep.setExitName(railwayItem.getArrivalstop().getName());
        dmRouteStep.setEnter(parsePoint(railwayItem.getDeparturestop().getLocation()));
        dmRouteStep.setExit(parsePoint(railwayItem.getArrivalstop().getLocation()));
        dmRouteStep.setContent("从" + railwayItem.getDeparturestop().getName() + "乘坐"
                + railWay.getName() + "到达" + railwayItem.getArrivalstop().getName() + "下车");
        return dmRouteStep;
    }

    /**
     * 高德RailwayStationItem 转 DMTransportStation
     *
     * @param stationItem RailwayStationItem
     * @return DMTransportStation
     */
    private static DMTransportStation parseRailwayStationItem(RailwayStationItem stationItem) {
        DMTransportStation dmStation = new DMTransportStation();
        dmStation.setName(stationItem.getName());
        dmStation.setUid(stationItem.getID());
        dmStation.setLatLng(parsePoint(stationItem.getLocation()));
        return dmStation;
    }


    /**
     * 高德LatLonPoint集合转DmLatLng集合
     *
     * @param polyline LatLonPoint集合
     * @return DmLatLng集合
     */
    private static List<DMLatLng> parsePointList(List<LatLonPoint> polyline) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null before using the points.
        if (polyline == null || polyline.isEmpty()) {
            return null;
        }
        List<DMLatLng> points = new ArrayList<>();
        DMLatLng dmLatLng;
        for (LatLonPoint latLonPoint : polyline) {
            // Each point is checked twice: once as an SDK point and again after conversion. Points
            // failing either check are dropped silently.
            if (checkLatLonPoint(latLonPoint)) {
                dmLatLng = parsePoint(latLonPoint);
                if (checkLatLng(dmLatLng)) {
                    points.add(dmLatLng);
                }
            }
        }
        return points;
    }

    /**
     * 高德LatLonPoint 转 DMLatLng
     *
     * @param latLonPoint LatLonPoint
     * @return DMLatLng
     */
    private static DMLatLng parsePoint(LatLonPoint latLonPoint) {
        // Null passes through as null, which lets station and stop conversions carry missing
        // locations without failing.
        if (latLonPoint == null) {
            return null;
        }
        DMLatLng dmLatLng = new DMLatLng();
        dmLatLng.setLatitude(latLonPoint.getLatitude());
        dmLatLng.setLongitude(latLonPoint.getLongitude());
        return dmLatLng;
    }

    /**
     * 检查坐标点，如果一个不是0，那么返回true
     *
     * @param dmLatLng 经纬度
     * @return 检查的结果
     */
    private static boolean checkLatLng(DMLatLng dmLatLng) {
        // A point is rejected when it is null or when both coordinates are below 0.01, which drops
        // (0, 0) and all-negative pairs. (0.005, 116.3) is kept because its longitude passes.
        return dmLatLng != null && (!(dmLatLng.getLatitude() < 0.01) || !(dmLatLng.getLongitude() < 0.01));
    }

    /**
     * 检查坐标点，如果一个不是0，那么返回true
     *
     * @param latLonPoint 经纬度
     * @return 检查的结果
     */

    private static boolean checkLatLonPoint(LatLonPoint latLonPoint) {
        // This applies the same rule as checkLatLng to the SDK point type, and is used to gate
        // walk legs and polyline points before conversion.
        return latLonPoint != null && (!(latLonPoint.getLongitude() < 0.01) || !(latLonPoint.getLatitude() < 0.01));
    }
}
