package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.BaiduStubData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubdata.StubData;

/**
 * Stand-in for the Baidu map SDK's RoutePlanSearch, computing from the request and the stub
 * data's lines. A walking route is the straight way from start to end, one step. A public
 * transport route rides one line of the stub data: walk to the station nearest the start, ride to
 * the station nearest the end, walk on; a line counts when both walks are under 1.5 km and
 * together shorter than the straight way. Routes are ordered by duration; none gives
 * RESULT_NOT_FOUND. Answers come later, on the main thread.
 */
public class RoutePlanSearch {

    /**
     * Walking speed, m/s.
     */
    private static final double WALK_SPEED = 1.1;

    private static final double BUS_SPEED = 5.5;

    private static final double SUBWAY_SPEED = 9.7;

    /**
     * Seconds lost at each stop.
     */
    private static final int STOP_TIME = 30;

    private static final double MAX_WALK = 1500;

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the search; the listener hears no more answers sent after this.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * The SDK sends this request to Baidu's route service and answers with paths along real
     * streets; this stub computes one straight step from start to end, with no network request.
     */
    public void walkingSearch(WalkingRoutePlanOption option) {
        LatLng from = option.from.getLocation();
        LatLng to = option.to.getLocation();
        int distance = (int) Math.round(BaiduStubData.distance(from, to));
        int duration = walkDuration(distance);
        RouteNode starting = new RouteNode("起点", from);
        RouteNode terminal = new RouteNode("终点", to);
        int bearing = BaiduStubData.bearing(from, to);
        String instructions = "向" + BaiduStubData.direction(bearing) + "步行" + distance + "米，到达终点";
        WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(starting, terminal, instructions,
                bearing, distance, duration, "", Arrays.asList(from, to));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(
                new WalkingRouteLine(starting, terminal, distance, duration, Collections.singletonList(step))));
        final OnGetRoutePlanResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetWalkingRouteResult(result);
            }
        });
    }

    /**
     * The SDK asks Baidu's service for transit plans, which may change lines; this stub builds
     * routes only from single lines of the stub data, so a trip needing a transfer gives
     * RESULT_NOT_FOUND here.
     */
    public void masstransitSearch(MassTransitRoutePlanOption option) {
        LatLng from = option.from.getLocation();
        LatLng to = option.to.getLocation();
        double straight = BaiduStubData.distance(from, to);
        List<MassTransitRouteLine> routes = new ArrayList<>();
        for (StubData.Line line : StubData.lines()) {
            int board = nearestStation(line, from);
            int alight = nearestStation(line, to);
            LatLng boardPoint = station(line, board);
            LatLng alightPoint = station(line, alight);
            double walkIn = BaiduStubData.distance(from, boardPoint);
            double walkOut = BaiduStubData.distance(alightPoint, to);
            if (board == alight || walkIn > MAX_WALK || walkOut > MAX_WALK || walkIn + walkOut >= straight) {
                continue;
            }
            routes.add(ride(line, board, alight, from, to));
        }
        Collections.sort(routes, new Comparator<MassTransitRouteLine>() {
            @Override
            public int compare(MassTransitRouteLine a, MassTransitRouteLine b) {
                return a.getDuration() - b.getDuration();
            }
        });
        final MassTransitRouteResult result = new MassTransitRouteResult(routes);
        result.error = routes.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        final OnGetRoutePlanResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetMassTransitRouteResult(result);
            }
        });
    }

    /**
     * Walk in, ride the line from station board to station alight (either way along it), walk out.
     */
    private MassTransitRouteLine ride(StubData.Line line, int board, int alight, LatLng from, LatLng to) {
        boolean subway = "地铁".equals(line.type);
        int stops = Math.abs(alight - board);
        int way = alight > board ? 1 : -1;
        List<LatLng> stations = new ArrayList<>();
        double rideDistance = 0;
        for (int i = board; i != alight + way; i += way) {
            LatLng point = station(line, i);
            if (!stations.isEmpty()) {
                rideDistance += BaiduStubData.distance(stations.get(stations.size() - 1), point);
            }
            stations.add(point);
        }
        int rideDuration = (int) Math.round(rideDistance / (subway ? SUBWAY_SPEED : BUS_SPEED)) + stops * STOP_TIME;
        String lineName = line.name.replaceAll("\\(.*\\)$", "");
        String boardName = line.stations.get(board).name;
        String alightName = line.stations.get(alight).name;

        MassTransitRouteLine.TransitStep walkIn = walkStep(from, stations.get(0));
        MassTransitRouteLine.TransitStep rideStep = new MassTransitRouteLine.TransitStep(
                MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS,
                new BusInfo(lineName, boardName, alightName, stops),
                "乘坐" + lineName + "，经过" + stops + "站，到达" + alightName,
                stations.get(0), stations.get(stations.size() - 1), (int) Math.round(rideDistance), rideDuration,
                line.name, stations);
        MassTransitRouteLine.TransitStep walkOut = walkStep(stations.get(stations.size() - 1), to);

        List<List<MassTransitRouteLine.TransitStep>> steps = new ArrayList<>();
        steps.add(Collections.singletonList(walkIn));
        steps.add(Collections.singletonList(rideStep));
        steps.add(Collections.singletonList(walkOut));
        return new MassTransitRouteLine(new RouteNode("起点", from), new RouteNode("终点", to),
                walkIn.getDistance() + rideStep.getDistance() + walkOut.getDistance(),
                walkIn.getDuration() + rideStep.getDuration() + walkOut.getDuration(),
                line.price, steps);
    }

    private MassTransitRouteLine.TransitStep walkStep(LatLng from, LatLng to) {
        int distance = (int) Math.round(BaiduStubData.distance(from, to));
        String way = BaiduStubData.direction(BaiduStubData.bearing(from, to));
        String instructions = "向" + way + "步行" + distance + "米";
        return new MassTransitRouteLine.TransitStep(MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK,
                null, instructions, from, to, distance, walkDuration(distance), "步行", Arrays.asList(from, to));
    }

    private int nearestStation(StubData.Line line, LatLng point) {
        int nearest = 0;
        double best = BaiduStubData.distance(point, station(line, 0));
        for (int i = 1; i < line.stations.size(); i++) {
            double d = BaiduStubData.distance(point, station(line, i));
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    private LatLng station(StubData.Line line, int index) {
        StubData.Station station = line.stations.get(index);
        return BaiduStubData.toBd09(station.lat, station.lon);
    }

    private int walkDuration(int distance) {
        return (int) Math.round(distance / WALK_SPEED);
    }
}
