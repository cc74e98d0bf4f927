package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's WalkingRouteLine: one walking route, its steps in order.
 * Distances are in metres, durations in seconds.
 */
public class WalkingRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;
    private final List<WalkingStep> allStep;

    WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<WalkingStep> allStep) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
        this.allStep = allStep;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<WalkingStep> getAllStep() {
        return allStep;
    }

    /**
     * One leg of a walking route.
     */
    public static class WalkingStep {

        private final RouteNode entrance;
        private final RouteNode exit;
        private final String instructions;
        private final int direction;
        private final int distance;
        private final int duration;
        private final String name;
        private final List<LatLng> wayPoints;

        /**
         * @param direction 行进方向，以正北为0的顺时针角度
         */
        WalkingStep(RouteNode entrance, RouteNode exit, String instructions, int direction, int distance,
                    int duration, String name, List<LatLng> wayPoints) {
            this.entrance = entrance;
            this.exit = exit;
            this.instructions = instructions;
            this.direction = direction;
            this.distance = distance;
            this.duration = duration;
            this.name = name;
            this.wayPoints = wayPoints;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public String getInstructions() {
            return instructions;
        }

        public int getDirection() {
            return direction;
        }

        public int getDistance() {
            return distance;
        }

        public int getDuration() {
            return duration;
        }

        public String getName() {
            return name;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
