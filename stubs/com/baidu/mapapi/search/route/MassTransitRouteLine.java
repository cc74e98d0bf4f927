package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.CoachInfo;
import com.baidu.mapapi.search.core.PlaneInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.TrainInfo;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MassTransitRouteLine: one public-transport route. Its steps
 * are segments in order, each a list of alternative steps. Distances are in metres, durations in
 * seconds, the price in yuan.
 */
public class MassTransitRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;
    private final double price;
    private final List<List<TransitStep>> newSteps;

    MassTransitRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, double price,
                         List<List<TransitStep>> newSteps) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
        this.price = price;
        this.newSteps = newSteps;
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

    public double getPrice() {
        return price;
    }

    public List<List<TransitStep>> getNewSteps() {
        return newSteps;
    }

    /**
     * One step: a walk or a ride. The stub data has only buses and subways (both ESTEP_BUS with a
     * BusInfo), so the coach, train and plane parts stay empty.
     */
    public static class TransitStep {

        public enum StepVehicleInfoType {
            ESTEP_TRAIN,
            ESTEP_PLANE,
            ESTEP_BUS,
            ESTEP_DRIVING,
            ESTEP_WALK,
            ESTEP_COACH
        }

        private final StepVehicleInfoType vehileType;
        private final BusInfo busInfo;
        private final String instructions;
        private final LatLng startLocation;
        private final LatLng endLocation;
        private final int distance;
        private final int duration;
        private final String name;
        private final List<LatLng> wayPoints;

        TransitStep(StepVehicleInfoType vehileType, BusInfo busInfo, String instructions, LatLng startLocation,
                    LatLng endLocation, int distance, int duration, String name, List<LatLng> wayPoints) {
            this.vehileType = vehileType;
            this.busInfo = busInfo;
            this.instructions = instructions;
            this.startLocation = startLocation;
            this.endLocation = endLocation;
            this.distance = distance;
            this.duration = duration;
            this.name = name;
            this.wayPoints = wayPoints;
        }

        public StepVehicleInfoType getVehileType() {
            return vehileType;
        }

        public BusInfo getBusInfo() {
            return busInfo;
        }

        /**
         * Always null in this stub whatever the step type, where the SDK returns the coach details
         * of a coach step; getTrainInfo and getPlaneInfo below do the same for train and flight
         * steps.
         */
        public CoachInfo getCoachInfo() {
            return null;
        }

        public TrainInfo getTrainInfo() {
            return null;
        }

        public PlaneInfo getPlaneInfo() {
            return null;
        }

        public String getInstructions() {
            return instructions;
        }

        public LatLng getStartLocation() {
            return startLocation;
        }

        public LatLng getEndLocation() {
            return endLocation;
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
