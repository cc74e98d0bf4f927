/*
 * Derives the walk from WalkPlanner legs rather than from the AMap route service, so 600 m of legs
 * gives 500 s at 1.2 m/s.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteBusWalkItem: the walk of a BusStep.
 */
public class RouteBusWalkItem {

    private LatLonPoint origin;
    private LatLonPoint destination;
    private float distance;
    private long duration;
    private List<WalkStep> steps;

    RouteBusWalkItem(List<WalkPlanner.Leg> legs) {
        WalkPlanner.Leg first = legs.get(0);
        WalkPlanner.Leg last = legs.get(legs.size() - 1);
        double total = WalkPlanner.totalDistance(legs);
        origin = new LatLonPoint(first.fromLat, first.fromLon);
        destination = new LatLonPoint(last.toLat, last.toLon);
        distance = (float) total;
        duration = Math.round(total / WalkPlanner.SPEED);
        steps = WalkStep.fromLegs(legs);
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    /**
     * Metres.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Seconds.
     */
    public long getDuration() {
        return duration;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
