/*
 * Converts Baidu SDK search results (POI info, POI detail, walking routes and mass-transit routes)
 * into the app's DMPoi, DMRouteLine, DMRouteStep and DMLatLng entities. Every produced entity
 * carries the Baidu engine ordinal as its mapType. Route conversion works top-down: a line method
 * copies totals and endpoints, then hands each raw step to a private step parser. That parser can
 * return null to drop the step, and the line method builds summary text from the steps it keeps.
 * All methods are static and share no state. parseLatLng dereferences its argument, so endpoint
 * and step locations must be present.
 */
package com.dm.dmmapnavigation.map.baidu.tool;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.CoachInfo;
import com.baidu.mapapi.search.core.PlaneInfo;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.TrainInfo;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 百度entity转换器
 */
public class BaiduEntityParser {

    /**
     * Copies detail fields only when the SDK attached a PoiDetailInfo. Here the detail telephone
     * goes into remark, while the top-level phone number fills phoneNum. Lat and lon are left
     * unset when the location is null.
     */
    public static DMPoi parsePoiInfo(PoiInfo poiInfo) {
        DMPoi poi = new DMPoi();
        poi.setUid(poiInfo.getUid());
        poi.setProvince(poiInfo.getProvince());
        poi.setCity(poiInfo.getCity());
        poi.setName(poiInfo.getName());
        poi.setDistrict(poiInfo.getArea());
        poi.setAddr(poiInfo.getAddress());
        poi.setPhoneNum(poiInfo.getPhoneNum());
        PoiDetailInfo poiDetailInfo = poiInfo.getPoiDetailInfo();
        if (poiDetailInfo != null) {
            poi.setTag(poiDetailInfo.getTag());
            poi.setRemark(poiDetailInfo.getTelephone());
            poi.setShopHour(poiDetailInfo.getShopHours());
            poi.setStars(poiDetailInfo.getOverallRating());
            poi.setTalkaboutUrl(poiDetailInfo.getDetailUrl());
        }
        LatLng location = poiInfo.getLocation();
        if (location != null) {
            poi.setLat(location.latitude);
            poi.setLon(location.longitude);
        }
        // Marks the record as coming from the Baidu engine, as parsePoiDetail does.
        poi.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        return poi;
    }

    /**
     * Unlike parsePoiInfo, this requires a non-null location. The telephone goes into phoneNum,
     * and stars and remark are left unset.
     */
    public static DMPoi parsePoiDetail(PoiDetailInfo poiDetailInfo) {
        DMPoi poi = new DMPoi();
        poi.setUid(poiDetailInfo.getUid());
        poi.setName(poiDetailInfo.getName());
        poi.setLon(poiDetailInfo.getLocation().longitude);
        poi.setLat(poiDetailInfo.getLocation().latitude);
        poi.setCity(poiDetailInfo.getCity());
        poi.setProvince(poiDetailInfo.getProvince());
        poi.setAddr(poiDetailInfo.getAddress());
        poi.setDistrict(poiDetailInfo.getArea());
        poi.setTag(poiDetailInfo.getTag());
        poi.setShopHour(poiDetailInfo.getShopHours());
        poi.setPhoneNum(poiDetailInfo.getTelephone());
        poi.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        return poi;
    }

    /**
     * 步行路线解析
     * @param line 要解析的百度步行路线
     * @return 点明步行路线
     */
    public static DMRouteLine parseWalkingRouteLine(WalkingRouteLine line) {
        DMRouteLine routeLine = new DMRouteLine();
        routeLine.setDataType(RouteType.LINE_WALK.ordinal());
        routeLine.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        // Starting and terminal nodes must carry a location, because parseLatLng has no null
        // check.
        routeLine.setEnter(parseLatLng(line.getStarting().getLocation()));
        routeLine.setExit(parseLatLng(line.getTerminal().getLocation()));
        routeLine.setDuration(line.getDuration());
        routeLine.setDistance(line.getDistance());
        List<DMRouteStep> list = new ArrayList<>();
        List<WalkingRouteLine.WalkingStep> steps = line.getAllStep();
        if (steps != null && !steps.isEmpty()) {
            for (WalkingRouteLine.WalkingStep step : steps) {
                // Null steps are dropped, so list.size() can be smaller than the SDK's step count
                // and the count shown in the content.
                if (parseWalkingStep(step) != null) {
                    list.add(parseWalkingStep(step));
                }
            }
        }
        routeLine.setSteps(list);
        // Content is duration, distance and the kept step count as crossings; three kept steps,
        // for example, end in "共3个路口". Duration is formatted from the raw line value, and distance
        // from the value just copied.
        routeLine.setContent(String.format(Locale.CHINA, "%s，%s，共%d个路口",
                DMPoiUtil.formatDuration(line.getDuration()),
                DMPoiUtil.formatDistance(routeLine.getDistance()), list.size()));
        return routeLine;
    }

    /**
     * Returns null only for a null step. Otherwise it stores the instructions as content, the step
     * name as tips, and the way points, which become null when the SDK list is null or empty.
     */
    private static DMRouteStep parseWalkingStep(WalkingRouteLine.WalkingStep step) {
        if (step == null) {
            return null;
        }
        DMRouteStep dmRouteStep = new DMRouteStep();
        dmRouteStep.setDataType(RouteType.ITEM_WALK.ordinal());
        dmRouteStep.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        dmRouteStep.setEnter(parseLatLng(step.getEntrance().getLocation()));
        dmRouteStep.setExit(parseLatLng(step.getExit().getLocation()));
        dmRouteStep.setContent(step.getInstructions());
        dmRouteStep.setDirection(step.getDirection());
        dmRouteStep.setDistance(step.getDistance());
        dmRouteStep.setDuration(step.getDuration());
        dmRouteStep.setTips(step.getName());
        dmRouteStep.setPoints(parseLatLngList(step.getWayPoints()));
        return dmRouteStep;
    }

    /**
     * Converts a mass-transit route. With filter true, every option of every segment becomes a
     * step, empty segments are skipped, and the whole line is null if any segment starts with
     * driving. With filter false, each non-empty segment contributes its first option, and the
     * rest go into otherWay.
     */
    public static DMRouteLine parseMassTransitRouteLine(MassTransitRouteLine line, boolean filter) {
        DMRouteLine dmRouteLine = new DMRouteLine();
        dmRouteLine.setDataType(RouteType.LINE_BUS.ordinal());
        dmRouteLine.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        dmRouteLine.setDuration(line.getDuration());
        dmRouteLine.setDistance(line.getDistance());
        dmRouteLine.setPrice((float) line.getPrice());
        dmRouteLine.setEnterName(line.getStarting().getTitle());
        dmRouteLine.setEnter(parseLatLng(line.getStarting().getLocation()));
        dmRouteLine.setExitName(line.getTerminal().getTitle());
        dmRouteLine.setExit(parseLatLng(line.getTerminal().getLocation()));
        List<DMRouteStep> list = new ArrayList<>();
        List<List<MassTransitRouteLine.TransitStep>> steps = line.getNewSteps();
        if (filter) {
            /* 每一段的所有方式都作为步骤加入 */
            for (List<MassTransitRouteLine.TransitStep> step : steps) {
                if (step == null || step.isEmpty()) continue;
                if (step.get(0).getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_DRIVING) {
                    /* 含驾车段的方案不采用，返回null */
                    return null;
                }
                for (MassTransitRouteLine.TransitStep transitStep : step) {
                    DMRouteStep dmStep = parseTransitStep(transitStep);
                    // Options the step parser rejects, either for a missing info object or an
                    // unsupported vehicle type, add nothing.
                    if (dmStep == null) continue;
                    list.add(dmStep);
                }
            }
        } else {
            /* 每一段取第一种方式，其余方式作为备选 */
            for (List<MassTransitRouteLine.TransitStep> step : steps) {
                if (step == null || step.isEmpty()) continue;
                DMRouteStep dmStep = parseTransitStep(step.get(0));
                // If the first option is rejected, the whole segment is dropped, its alternatives
                // included.
                if (dmStep == null) continue;
                if (step.size() > 1) {
                    List<DMRouteStep> otherSteps = new ArrayList<>();
                    for (int i = 1, size = step.size(); i < size; i++) {
                        otherSteps.add(parseTransitStep(step.get(i)));
                    }
                    dmStep.setOtherWay(otherSteps);
                }
                list.add(dmStep);
            }
        }
        // A second pass over the kept steps sums walking distance and bus stops and joins line
        // names with " 转 ". It keeps the boarding station of the first non-walk step that has one,
        // and carries each step's exit name forward in lastExit so the next walk can say where it
        // starts.
        String enterName = "";
        StringBuilder lineNames = new StringBuilder();
        List<DMRouteStep> dmRouteSteps = new ArrayList<>();
        int station = 0, size = list.size();
        double walkDis = 0.0;
        String lastExit = "起点";
        for (int i = 0; i < size; i++) {
            DMRouteStep step = list.get(i);
            if (step.getDataType() == RouteType.STEP_WALK.ordinal()) {
                walkDis += step.getDistance();
                String nextEnter = "目的地";
                // Each walk ends at the next step's enterName, or at 目的地 when it is the last step:
                // a walk before a bus from station S reads "从起点步行到S。".
                if (i != size - 1) {
                    nextEnter = list.get(i + 1).getEnterName();
                }
                step.setContent("从" + lastExit + "步行到" + nextEnter + "。");
                step.setDescription("步行" + DMPoiUtil.formatDistance(step.getDistance()) + "，"
                        + DMPoiUtil.formatDuration((int) step.getDuration()) + "。");
            } else {
                // Within parseTransitStep, only bus steps set visitStationNum, so the total counts
                // bus stops.
                station += step.getVisitStationNum();
                DMTransportLine transportLine = step.getTransportLine();
                if (transportLine != null) {
                    if (!TextUtils.isEmpty(transportLine.getName())) {
                        if (!lineNames.toString().isEmpty()) {
                            lineNames.append(" 转 ");
                        }
                        lineNames.append(transportLine.getName());
                    }
                }
                // Only the first non-empty boarding station is kept, so later transfers do not
                // change the "上车" part of the content.
                if (TextUtils.isEmpty(enterName)) {
                    enterName = step.getEnterName();
                }
            }
            dmRouteSteps.add(step);
            lastExit = step.getExitName();
        }
        dmRouteLine.setSteps(dmRouteSteps);
        // Tips takes the joined names before the appends below extend the same builder. For
        // example, 1路 then 2路 give tips "1路 转 2路", and the content continues with the duration,
        // the boarding station, the stop count and the walking distance.
        dmRouteLine.setTips(lineNames.toString());
        // 线路名称 + 时间 + 上车站 + 总站数 + 步行距离
        dmRouteLine.setContent(lineNames.append("，")
                .append(DMPoiUtil.formatDuration((int) dmRouteLine.getDuration()))
                .append("，").append(enterName).append("上车")
                .append("，共").append(station).append("站，步行共")
                .append(DMPoiUtil.formatDistance(walkDis)).toString());
        // Walking distance is the sum over walk steps only, so a route with no walk steps shows a
        // formatted zero.
        dmRouteLine.setDescription(String.format(Locale.CHINA, "全程步行距离约%s", DMPoiUtil.formatDistance(walkDis)));
        return dmRouteLine;
    }

    /**
     * Returns null for a vehicle type without a case (driving included) or when the matching info
     * object is missing. Each handled case sets the dataType; the non-walk cases also set station
     * names and a DMTransportLine carrying the line name. Coach and plane also fill in price and
     * ticket URL.
     */
    private static DMRouteStep parseTransitStep(MassTransitRouteLine.TransitStep step) {
        if (step == null) return null;
        DMRouteStep dmStep = new DMRouteStep();
        dmStep.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        switch (step.getVehileType()) {
            case ESTEP_WALK:
                dmStep.setDataType(RouteType.STEP_WALK.ordinal());
                break;
            case ESTEP_BUS: {
                BusInfo busInfo = step.getBusInfo();
                if (busInfo == null) {
                    return null;
                }
                dmStep.setDataType(RouteType.STEP_BUS.ordinal());
                dmStep.setEnterName(busInfo.getDepartureStation());
                dmStep.setExitName(busInfo.getArriveStation());
                dmStep.setVisitStationNum(busInfo.getStopNum());
                DMTransportLine line = new DMTransportLine();
                line.setName(busInfo.getName());
                dmStep.setTransportLine(line);
                break;
            }
            case ESTEP_COACH: {
                CoachInfo coachInfo = step.getCoachInfo();
                if (coachInfo == null) return null;
                dmStep.setDataType(RouteType.STEP_COACH.ordinal());
                dmStep.setEnterName(coachInfo.getDepartureStation());
                dmStep.setExitName(coachInfo.getArriveStation());
                DMTransportLine line = new DMTransportLine();
                line.setName(coachInfo.getName());
                line.setPrice(coachInfo.getPrice());
                // The booking link wins; the provider URL is the fallback; with neither, ticketUrl
                // stays unset.
                if (!TextUtils.isEmpty(coachInfo.getBooking())) {
                    line.setTicketUrl(coachInfo.getBooking());
                } else if (!TextUtils.isEmpty(coachInfo.getProviderUrl())) {
                    line.setTicketUrl(coachInfo.getProviderUrl());
                }
                dmStep.setTransportLine(line);
                break;
            }
            case ESTEP_TRAIN: {
                TrainInfo trainInfo = step.getTrainInfo();
                if (trainInfo == null) return null;
                dmStep.setDataType(RouteType.STEP_RAILWAY.ordinal());
                dmStep.setEnterName(trainInfo.getDepartureStation());
                dmStep.setExitName(trainInfo.getArriveStation());
                DMTransportLine line = new DMTransportLine();
                line.setName(trainInfo.getName());
                dmStep.setTransportLine(line);
                break;
            }
            case ESTEP_PLANE: {
                PlaneInfo planeInfo = step.getPlaneInfo();
                if (planeInfo == null) return null;
                dmStep.setDataType(RouteType.STEP_PLANE.ordinal());
                dmStep.setEnterName(planeInfo.getDepartureStation());
                dmStep.setExitName(planeInfo.getArriveStation());
                DMTransportLine line = new DMTransportLine();
                line.setName(planeInfo.getName());
                line.setPrice(planeInfo.getPrice());
                if (!TextUtils.isEmpty(planeInfo.getBooking())) {
                    line.setTicketUrl(planeInfo.getBooking());
                }
                dmStep.setTransportLine(line);
                break;
            }
            default:
                return null;
        }
        if (dmStep.getDataType() == RouteType.STEP_BUS.ordinal() && dmStep.getTransportLine() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("从").append(dmStep.getEnterName()).append("乘坐")
                    .append(dmStep.getTransportLine().getName());
            if (dmStep.getVisitStationNum() != 0) {
                builder.append("，经过").append(dmStep.getVisitStationNum()).append("站");
            }
            dmStep.setContent(builder.append("到").append(dmStep.getExitName()).append("下车。").toString());
        } else {
            dmStep.setContent(step.getInstructions() + "。");
        }
        dmStep.setEnter(parseLatLng(step.getStartLocation()));
        dmStep.setExit(parseLatLng(step.getEndLocation()));
        dmStep.setDistance(step.getDistance());
        // For walk steps, parseMassTransitRouteLine later overwrites both this description and the
        // content with its own walking text.
        dmStep.setDescription(step.getName());
        dmStep.setDuration(step.getDuration());
        dmStep.setPoints(parseLatLngList(step.getWayPoints()));
        return dmStep;
    }

    /**
     * Gives null rather than an empty list for null or empty input, so step points may be null.
     */
    private static List<DMLatLng> parseLatLngList(List<LatLng> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<DMLatLng> points = new ArrayList<>();
        for (LatLng latLng : list) {
            points.add(parseLatLng(latLng));
        }
        return points;
    }

    /**
     * Has no null check, so a missing location throws a NullPointerException here.
     */
    private static DMLatLng parseLatLng(LatLng location) {
        DMLatLng latLng = new DMLatLng();
        latLng.setLatitude(location.latitude);
        latLng.setLongitude(location.longitude);
        latLng.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        return latLng;
    }
}
