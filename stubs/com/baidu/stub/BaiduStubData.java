package com.baidu.stub;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubdata.StubData;

/**
 * Part of the Baidu map SDK stand-ins, not an SDK type: the shared stub data (stubdata.StubData)
 * as the Baidu stand-ins serve it. Coordinates go from GCJ-02 to BD-09, places and bus/subway
 * lines become PoiDetailInfo records with Baidu-style tags, and answers are posted to the main
 * thread after a round trip.
 */
public class BaiduStubData {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    /**
     * Baidu's top category for the data's "中类" or, failing that, its "大类".
     */
    private static final Map<String, String> CATEGORIES = new HashMap<>();

    /**
     * Baidu's word for a "中类" that it names differently.
     */
    private static final Map<String, String> SUB_TYPES = new HashMap<>();

    static {
        CATEGORIES.put("餐饮服务", "美食");
        CATEGORIES.put("购物服务", "购物");
        CATEGORIES.put("住宿服务", "酒店");
        CATEGORIES.put("生活服务", "生活服务");
        CATEGORIES.put("公共设施", "生活服务");
        CATEGORIES.put("体育休闲服务", "休闲娱乐");
        CATEGORIES.put("洗浴推拿场所", "休闲娱乐");
        CATEGORIES.put("美容美发店", "丽人");
        CATEGORIES.put("医疗保健服务", "医疗");
        CATEGORIES.put("金融保险服务", "金融");
        CATEGORIES.put("交通设施服务", "交通设施");
        CATEGORIES.put("科教文化服务", "教育培训");
        CATEGORIES.put("公司企业", "公司企业");
        CATEGORIES.put("风景名胜", "旅游景点");
        CATEGORIES.put("政府机构及社会团体", "政府机构");
        CATEGORIES.put("汽车维修", "汽车服务");
        CATEGORIES.put("商务住宅", "房地产");

        SUB_TYPES.put("电讯营业厅", "通讯营业厅");
        SUB_TYPES.put("物流速递", "物流公司");
        SUB_TYPES.put("维修站点", "维修点");
        SUB_TYPES.put("社会团体", "福利机构");
        SUB_TYPES.put("快餐厅", "小吃快餐店");
        SUB_TYPES.put("洗浴推拿场所", "洗浴按摩");
    }

    private static List<PoiDetailInfo> places;
    private static List<PoiDetailInfo> lines;
    private static Map<String, PoiDetailInfo> stations;

    /**
     * Per record uid: the text a keyword is looked for in (name, data type and Baidu tag).
     */
    private static Map<String, String> searchTexts;

    /**
     * Delivers an answer on the main thread after the Baidu servers' round trip.
     */
    public static void post(Runnable runnable) {
        StubData.answer(StubData.BAIDU_ROUND_TRIP_MS, runnable);
    }

    /**
     * GCJ-02 to BD-09.
     */
    public static LatLng toBd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * The device position (StubData's, read on every call) in BD-09.
     */
    public static LatLng devicePosition() {
        double[] position = StubData.devicePosition();
        return toBd09(position[0], position[1]);
    }

    public static double distance(LatLng a, LatLng b) {
        return StubData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /**
     * Degrees clockwise from north, 0..359, from one point towards another.
     */
    public static int bearing(LatLng from, LatLng to) {
        double east = (to.longitude - from.longitude) * Math.cos(Math.toRadians(from.latitude));
        double north = to.latitude - from.latitude;
        return ((int) Math.round(Math.toDegrees(Math.atan2(east, north))) + 360) % 360;
    }

    /**
     * A bearing as one of eight compass words, e.g. 40 gives "东北".
     */
    public static String direction(int bearing) {
        return DIRECTIONS[(int) Math.round(bearing / 45.0) % 8];
    }

    /**
     * The data's places, in data order.
     */
    public static synchronized List<PoiDetailInfo> places() {
        load();
        return places;
    }

    /**
     * The data's bus and subway lines as line records: tag "公交线路"/"地铁线路", the stations as
     * address, the first station as location.
     */
    public static synchronized List<PoiDetailInfo> lines() {
        load();
        return lines;
    }

    /**
     * The place, line or station with this uid, or null.
     */
    public static synchronized PoiDetailInfo find(String uid) {
        load();
        for (PoiDetailInfo record : places) {
            if (record.getUid().equals(uid)) {
                return record;
            }
        }
        for (PoiDetailInfo record : lines) {
            if (record.getUid().equals(uid)) {
                return record;
            }
        }
        return stations.get(uid);
    }

    /**
     * The line with this uid from the data, or null.
     */
    public static StubData.Line findLine(String uid) {
        for (StubData.Line line : StubData.lines()) {
            if (line.id.equals(uid)) {
                return line;
            }
        }
        return null;
    }

    /**
     * True when one of the keyword's terms (joined by "$") occurs in the record's name, data type
     * or tag.
     */
    public static synchronized boolean matches(PoiDetailInfo record, String keyword) {
        load();
        String text = searchTexts.get(record.getUid());
        for (String term : keyword.split("\\$")) {
            if (!term.trim().isEmpty() && text.contains(term.trim().toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The place nearest to a BD-09 point.
     */
    public static PoiDetailInfo nearestPlace(LatLng point) {
        PoiDetailInfo nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiDetailInfo record : places()) {
            double d = distance(point, record.getLocation());
            if (d < best) {
                best = d;
                nearest = record;
            }
        }
        return nearest;
    }

    /**
     * Sorts records by distance from a BD-09 point, nearest first.
     */
    public static void sortByDistance(List<PoiDetailInfo> records, final LatLng point) {
        Collections.sort(records, new Comparator<PoiDetailInfo>() {
            @Override
            public int compare(PoiDetailInfo a, PoiDetailInfo b) {
                return Double.compare(distance(point, a.getLocation()), distance(point, b.getLocation()));
            }
        });
    }

    /**
     * "0600" to "06:00".
     */
    public static String formatTime(String hhmm) {
        return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
    }

    private static void load() {
        if (places != null) {
            return;
        }
        searchTexts = new HashMap<>();
        places = new ArrayList<>();
        for (StubData.Place place : StubData.places()) {
            PoiDetailInfo record = new PoiDetailInfo();
            record.setUid(place.id);
            record.setName(place.name);
            record.setLocation(toBd09(place.lat, place.lon));
            record.setProvince(place.province);
            record.setCity(place.city);
            record.setArea(place.district);
            record.setAddress(place.address);
            record.setTag(tag(place.type));
            record.setTelephone(place.tel);
            record.setShopHours(place.openTime);
            // Only some places have a rating.
            boolean rated = place.rating != null && !place.rating.isEmpty();
            record.setOverallRating(rated ? Float.parseFloat(place.rating) : 0);
            record.setDetailUrl(place.website);
            places.add(record);
            searchTexts.put(record.getUid(), (place.name + "|" + place.type + "|" + record.getTag()).toUpperCase());
        }
        lines = new ArrayList<>();
        stations = new HashMap<>();
        for (StubData.Line line : StubData.lines()) {
            boolean subway = "地铁".equals(line.type);
            StringBuilder stationNames = new StringBuilder();
            for (StubData.Station station : line.stations) {
                if (stationNames.length() > 0) {
                    stationNames.append("、");
                }
                stationNames.append(station.name);
                stations.put(station.id, station(station, subway));
            }
            PoiDetailInfo record = new PoiDetailInfo();
            StubData.Station first = line.stations.get(0);
            record.setUid(line.id);
            record.setName(line.name);
            record.setLocation(toBd09(first.lat, first.lon));
            setRegion(record);
            record.setAddress(stationNames.toString());
            record.setTag(subway ? "地铁线路" : "公交线路");
            record.setShopHours("首班车:" + formatTime(line.startTime) + "，末班车:" + formatTime(line.endTime));
            lines.add(record);
            searchTexts.put(record.getUid(), (line.name + "|" + record.getTag()).toUpperCase());
        }
    }

    /**
     * A station as a place of its own: its address names every line stopping at a station of
     * that name.
     */
    private static PoiDetailInfo station(StubData.Station station, boolean subway) {
        StringBuilder lineNames = new StringBuilder();
        for (StubData.Line line : StubData.lines()) {
            for (StubData.Station other : line.stations) {
                if (other.name.equals(station.name)) {
                    if (lineNames.length() > 0) {
                        lineNames.append("、");
                    }
                    lineNames.append(line.name.replaceAll("\\(.*\\)$", ""));
                    break;
                }
            }
        }
        PoiDetailInfo record = new PoiDetailInfo();
        record.setUid(station.id);
        record.setName(station.name + (subway ? "(地铁站)" : "(公交站)"));
        record.setLocation(toBd09(station.lat, station.lon));
        setRegion(record);
        record.setAddress(lineNames.toString());
        record.setTag(subway ? "交通设施;地铁站" : "交通设施;公交车站");
        return record;
    }

    /**
     * Province, city and district of the nearest place.
     */
    private static void setRegion(PoiDetailInfo record) {
        PoiDetailInfo nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiDetailInfo place : places) {
            double d = distance(record.getLocation(), place.getLocation());
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        record.setProvince(nearest.getProvince());
        record.setCity(nearest.getCity());
        record.setArea(nearest.getArea());
    }

    /**
     * "大类;中类;小类" to Baidu's "category;中类", e.g. "餐饮服务;中餐厅;火锅店" gives
     * "美食;中餐厅".
     */
    private static String tag(String type) {
        String[] parts = type.split(";");
        String sub = parts.length > 1 ? parts[1] : parts[0];
        String category = CATEGORIES.containsKey(sub) ? CATEGORIES.get(sub) : CATEGORIES.get(parts[0]);
        if (category == null) {
            category = parts[0];
        }
        String baiduSub = SUB_TYPES.containsKey(sub) ? SUB_TYPES.get(sub) : sub;
        return category + ";" + baiduSub;
    }
}
