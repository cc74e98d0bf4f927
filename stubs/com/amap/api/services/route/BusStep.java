package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusStep: a walk, then a ride (bus or subway lines serving the
 * same stretch, first one preferred). Each part may be absent.
 */
public class BusStep {

    private RouteBusWalkItem walk;
    private List<RouteBusLineItem> busLines;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    /**
     * The stand-in data has no station entrances.
     */
    public Doorway getEntrance() {
        return null;
    }

    /**
     * The stand-in data has no station exits.
     */
    public Doorway getExit() {
        return null;
    }

    /**
     * The stand-in data has no railways.
     */
    public RouteRailwayItem getRailway() {
        return null;
    }
}
