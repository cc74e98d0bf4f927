/*
 * Built from WalkPlanner legs rather than the AMap route service, so 600 m takes 500 s.
 */
package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's WalkPath: one walking route.
 */
public class WalkPath {

    private float distance;
    private long duration;
    private List<WalkStep> steps;

    WalkPath(List<WalkPlanner.Leg> legs) {
        double total = WalkPlanner.totalDistance(legs);
        distance = (float) total;
        duration = Math.round(total / WalkPlanner.SPEED);
        steps = WalkStep.fromLegs(legs);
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
