/*
 * Turns each WalkPlanner leg into one step rather than taking steps from the AMap route service,
 * and its polyline holds only the leg's two ends.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's WalkStep: one straight leg of a walk, up to a manoeuvre.
 */
public class WalkStep {

    private float distance;
    private float duration;
    private String road;
    private String instruction;
    private List<LatLonPoint> polyline;

    WalkStep(WalkPlanner.Leg leg) {
        distance = (float) leg.distance;
        duration = (float) leg.duration();
        road = leg.road;
        instruction = leg.instruction();
        polyline = new ArrayList<>();
        polyline.add(new LatLonPoint(leg.fromLat, leg.fromLon));
        polyline.add(new LatLonPoint(leg.toLat, leg.toLon));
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
    public float getDuration() {
        return duration;
    }

    public String getRoad() {
        return road;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    static List<WalkStep> fromLegs(List<WalkPlanner.Leg> legs) {
        List<WalkStep> steps = new ArrayList<>();
        for (WalkPlanner.Leg leg : legs) {
            steps.add(new WalkStep(leg));
        }
        return steps;
    }
}
