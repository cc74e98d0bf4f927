package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubdata.StubData;

/**
 * Stand-in for the AMap search SDK's RouteSearch: plans walks and transit rides itself instead of
 * asking the maker's servers. A walk follows WalkPlanner. A transit route walks to a station of a
 * stub-data line near the start, rides that line (either direction) and walks from a station near
 * the end; the fastest boarding/alighting pair of each line counts, lines whose walks are not
 * shorter than walking straight there are left out, and the routes come fastest first. Answers
 * arrive on the main thread; 1901 = invalid points, 3003 = walk longer than 100 km.
 */
public class RouteSearch {

    /**
     * Longest walk to or from a station, in metres.
     */
    private static final double MAX_STATION_WALK = 2000;
    private static final double BUS_SPEED = 15 / 3.6;
    private static final double SUBWAY_SPEED = 35 / 3.6;
    /**
     * Seconds spent at each station passed.
     */
    private static final double STOP_TIME = 30;
    private static final int MAX_BUS_PATHS = 5;
    private static final Pattern LINE_NAME = Pattern.compile("^(.*)\\((.*?)-+(.*)\\)$");

    public static class FromAndTo {

        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {

        private FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class BusRouteQuery {

        private FromAndTo fromAndTo;

        /**
         * The stand-in always plans the fastest rides, day and night, and its data covers one
         * city, so mode, city and nightFlag change nothing.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {

        void onBusRouteSearched(BusRouteResult busRouteResult, int errorcode);

        /**
         * Nothing in this stub calls onDriveRouteSearched or onRideRouteSearched, because it lacks
         * the drive and ride route calculations that the SDK's RouteSearch offers.
         */
        void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorcode);

        void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorcode);

        void onRideRouteSearched(RideRouteResult rideRouteResult, int errorcode);
    }

    private OnRouteSearchListener listener;

    /**
     * The context is ignored, since this stub sends no request.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        WalkRouteResult result = null;
        int code;
        if (query == null || query.fromAndTo == null || !valid(query.fromAndTo.from) || !valid(query.fromAndTo.to)) {
            code = 1901;
        } else {
            LatLonPoint from = query.fromAndTo.from;
            LatLonPoint to = query.fromAndTo.to;
            List<WalkPlanner.Leg> legs = WalkPlanner.plan(from.getLatitude(), from.getLongitude(),
                    to.getLatitude(), to.getLongitude());
            if (WalkPlanner.totalDistance(legs) > WalkPlanner.MAX_DISTANCE) {
                code = 3003;
            } else {
                List<WalkPath> paths = new ArrayList<>();
                paths.add(new WalkPath(legs));
                result = new WalkRouteResult(paths);
                code = AMapException.CODE_AMAP_SUCCESS;
            }
        }
        final WalkRouteResult answer = result;
        final int answerCode = code;
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(answer, answerCode);
                }
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final BusRouteResult result;
        final int code;
        if (query == null || query.fromAndTo == null || !valid(query.fromAndTo.from) || !valid(query.fromAndTo.to)) {
            result = null;
            code = 1901;
        } else {
            result = new BusRouteResult(planBus(query.fromAndTo.from, query.fromAndTo.to));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(result, code);
                }
            }
        });
    }

    private static boolean valid(LatLonPoint point) {
        return point != null && Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180
                && (Math.abs(point.getLatitude()) >= 0.01 || Math.abs(point.getLongitude()) >= 0.01);
    }

    /**
     * A ride on one line: board at stations[board], alight at stations[alight], in riding order.
     */
    private static class Ride {
        StubData.Line line;
        List<StubData.Station> stations;
        String name;
        int board;
        int alight;
        double walkBefore;
        double walkAfter;
        double rideDistance;
        double seconds;
    }

    private static List<BusPath> planBus(LatLonPoint from, LatLonPoint to) {
        double direct = StubData.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        List<Ride> rides = new ArrayList<>();
        for (StubData.Line line : StubData.lines()) {
            Ride best = null;
            for (int direction = 0; direction < 2; direction++) {
                List<StubData.Station> stations = new ArrayList<>(line.stations);
                if (direction == 1) {
                    Collections.reverse(stations);
                }
                double speed = "地铁".equals(line.type) ? SUBWAY_SPEED : BUS_SPEED;
                for (int i = 0; i < stations.size(); i++) {
                    StubData.Station board = stations.get(i);
                    double walkBefore = StubData.distance(from.getLatitude(), from.getLongitude(), board.lat, board.lon);
                    if (walkBefore > MAX_STATION_WALK) {
                        continue;
                    }
                    double rideDistance = 0;
                    for (int j = i + 1; j < stations.size(); j++) {
                        StubData.Station previous = stations.get(j - 1);
                        StubData.Station alight = stations.get(j);
                        rideDistance += StubData.distance(previous.lat, previous.lon, alight.lat, alight.lon);
                        double walkAfter = StubData.distance(alight.lat, alight.lon, to.getLatitude(), to.getLongitude());
                        if (walkAfter > MAX_STATION_WALK || walkBefore + walkAfter >= direct) {
                            continue;
                        }
                        double seconds = (walkBefore + walkAfter) / WalkPlanner.SPEED + rideDistance / speed
                                + (j - i) * STOP_TIME;
                        if (best == null || seconds < best.seconds) {
                            best = new Ride();
                            best.line = line;
                            best.stations = stations;
                            best.name = direction == 0 ? line.name : reversedName(line.name);
                            best.board = i;
                            best.alight = j;
                            best.walkBefore = walkBefore;
                            best.walkAfter = walkAfter;
                            best.rideDistance = rideDistance;
                            best.seconds = seconds;
                        }
                    }
                }
            }
            if (best != null) {
                rides.add(best);
            }
        }
        Collections.sort(rides, new Comparator<Ride>() {
            @Override
            public int compare(Ride a, Ride b) {
                return Double.compare(a.seconds, b.seconds);
            }
        });
        List<BusPath> paths = new ArrayList<>();
        for (int i = 0; i < rides.size() && i < MAX_BUS_PATHS; i++) {
            paths.add(toBusPath(rides.get(i), from, to));
        }
        return paths;
    }

    private static BusPath toBusPath(Ride ride, LatLonPoint from, LatLonPoint to) {
        StubData.Station board = ride.stations.get(ride.board);
        StubData.Station alight = ride.stations.get(ride.alight);
        double speed = "地铁".equals(ride.line.type) ? SUBWAY_SPEED : BUS_SPEED;

        List<BusStationItem> allStations = new ArrayList<>();
        for (StubData.Station station : ride.stations) {
            allStations.add(station(station));
        }
        List<BusStationItem> passStations = new ArrayList<>();
        List<LatLonPoint> polyline = new ArrayList<>();
        for (int i = ride.board; i <= ride.alight; i++) {
            StubData.Station station = ride.stations.get(i);
            if (i != ride.board && i != ride.alight) {
                passStations.add(station(station));
            }
            polyline.add(new LatLonPoint(station.lat, station.lon));
        }
        float rideSeconds = (float) (ride.rideDistance / speed + (ride.alight - ride.board) * STOP_TIME);
        RouteBusLineItem lineItem = new RouteBusLineItem(ride.line.id, ride.name, ride.line.price, allStations,
                StubData.timeOfDay(ride.line.startTime), StubData.timeOfDay(ride.line.endTime),
                station(board), station(alight), passStations, (float) ride.rideDistance, rideSeconds, polyline);
        List<RouteBusLineItem> lines = new ArrayList<>();
        lines.add(lineItem);

        List<BusStep> steps = new ArrayList<>();
        steps.add(new BusStep(walk(from.getLatitude(), from.getLongitude(), board.lat, board.lon), lines));
        RouteBusWalkItem lastWalk = walk(alight.lat, alight.lon, to.getLatitude(), to.getLongitude());
        if (lastWalk != null) {
            steps.add(new BusStep(lastWalk, null));
        }

        float walkDistance = 0;
        long seconds = Math.round(rideSeconds);
        for (BusStep step : steps) {
            if (step.getWalk() != null) {
                walkDistance += step.getWalk().getDistance();
                seconds += step.getWalk().getDuration();
            }
        }
        return new BusPath(walkDistance + (float) ride.rideDistance, seconds, ride.line.price, walkDistance, steps);
    }

    /**
     * The walk between two points, or null when they are less than a metre apart.
     */
    private static RouteBusWalkItem walk(double fromLat, double fromLon, double toLat, double toLon) {
        if (StubData.distance(fromLat, fromLon, toLat, toLon) < 1) {
            return null;
        }
        return new RouteBusWalkItem(WalkPlanner.plan(fromLat, fromLon, toLat, toLon));
    }

    private static BusStationItem station(StubData.Station station) {
        return new BusStationItem(station.id, station.name, new LatLonPoint(station.lat, station.lon));
    }

    /**
     * "12路(甲--乙)" ridden backwards is "12路(乙--甲)".
     */
    private static String reversedName(String name) {
        Matcher matcher = LINE_NAME.matcher(name);
        if (!matcher.matches()) {
            return name;
        }
        return matcher.group(1) + "(" + matcher.group(3) + "--" + matcher.group(2) + ")";
    }
}
