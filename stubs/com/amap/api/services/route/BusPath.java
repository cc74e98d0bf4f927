/*
 * Holds one transit route's totals and steps, fixed once by the package-private constructor and
 * only returned by the getters.
 */
package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusPath: one transit route (walk legs and rides).
 */
public class BusPath {

    private float distance;
    private long duration;
    private float cost;
    private float walkDistance;
    private List<BusStep> steps;

    BusPath(float distance, long duration, float cost, float walkDistance, List<BusStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.cost = cost;
        this.walkDistance = walkDistance;
        this.steps = steps;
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

    /**
     * Yuan.
     */
    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
