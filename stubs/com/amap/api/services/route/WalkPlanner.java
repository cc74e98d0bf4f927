package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubdata.StubData;

/**
 * Part of the AMap stand-ins, not an SDK class: the walking route model that the stand-in
 * RouteSearch and AMapNavi share. A walk follows the street grid: first along the longer of the
 * north-south and east-west spans, then a turn and along the other one (a single straight leg when
 * one span is under 5 m). Distances are great-circle metres, durations at 1.2 m/s, and each leg is
 * named after the street in the address of the place nearest to it.
 */
public final class WalkPlanner {

    /**
     * Walking speed in m/s.
     */
    public static final double SPEED = 1.2;
    /**
     * Longest walk in metres.
     */
    public static final double MAX_DISTANCE = 100000;

    /**
     * Icon types of the manoeuvre at a leg's end.
     */
    public static final int TURN_LEFT = 2;
    public static final int TURN_RIGHT = 3;
    public static final int TURN_BACK = 8;
    public static final int STRAIGHT = 9;
    public static final int DESTINATION = 15;

    private static final Pattern STREET = Pattern.compile("^([\\u4e00-\\u9fa5]{1,8}?(大道|路|街|巷))");

    public static class Leg {

        public final double fromLat;
        public final double fromLon;
        public final double toLat;
        public final double toLon;
        /**
         * Metres.
         */
        public final double distance;
        public final String road;
        /**
         * Compass heading, such as "东北".
         */
        public final String heading;
        /**
         * Icon type of the manoeuvre at the end of the leg.
         */
        public int turn = DESTINATION;

        Leg(double fromLat, double fromLon, double toLat, double toLon) {
            this.fromLat = fromLat;
            this.fromLon = fromLon;
            this.toLat = toLat;
            this.toLon = toLon;
            this.distance = StubData.distance(fromLat, fromLon, toLat, toLon);
            this.road = roadNear((fromLat + toLat) / 2, (fromLon + toLon) / 2);
            this.heading = headingName(bearing(fromLat, fromLon, toLat, toLon));
        }

        /**
         * Seconds.
         */
        public double duration() {
            return distance / SPEED;
        }

        /**
         * The point at the given share (0..1) of the leg, as {lat, lon}.
         */
        public double[] pointAt(double share) {
            return new double[]{fromLat + (toLat - fromLat) * share, fromLon + (toLon - fromLon) * share};
        }

        public String turnText() {
            return WalkPlanner.turnText(turn);
        }

        public String instruction() {
            return String.format(Locale.CHINA, "沿%s向%s步行%d米%s", road, heading, Math.round(distance), turnText());
        }
    }

    private WalkPlanner() {
    }

    public static List<Leg> plan(double fromLat, double fromLon, double toLat, double toLon) {
        double northSouth = StubData.distance(fromLat, fromLon, toLat, fromLon);
        double eastWest = StubData.distance(fromLat, fromLon, fromLat, toLon);
        List<Leg> legs = new ArrayList<>();
        if (northSouth < 5 || eastWest < 5) {
            legs.add(new Leg(fromLat, fromLon, toLat, toLon));
        } else if (northSouth >= eastWest) {
            legs.add(new Leg(fromLat, fromLon, toLat, fromLon));
            legs.add(new Leg(toLat, fromLon, toLat, toLon));
        } else {
            legs.add(new Leg(fromLat, fromLon, fromLat, toLon));
            legs.add(new Leg(fromLat, toLon, toLat, toLon));
        }
        for (int i = 0; i + 1 < legs.size(); i++) {
            Leg leg = legs.get(i);
            Leg next = legs.get(i + 1);
            double change = (bearing(next.fromLat, next.fromLon, next.toLat, next.toLon)
                    - bearing(leg.fromLat, leg.fromLon, leg.toLat, leg.toLon) + 360) % 360;
            if (change > 20 && change < 160) {
                leg.turn = TURN_RIGHT;
            } else if (change > 200 && change < 340) {
                leg.turn = TURN_LEFT;
            } else if (change >= 160 && change <= 200) {
                leg.turn = TURN_BACK;
            } else {
                leg.turn = STRAIGHT;
            }
        }
        return legs;
    }

    public static double totalDistance(List<Leg> legs) {
        double total = 0;
        for (Leg leg : legs) {
            total += leg.distance;
        }
        return total;
    }

    public static String turnText(int turn) {
        switch (turn) {
            case TURN_LEFT:
                return "左转";
            case TURN_RIGHT:
                return "右转";
            case TURN_BACK:
                return "掉头";
            case STRAIGHT:
                return "直行";
            default:
                return "到达目的地";
        }
    }

    /**
     * Initial great-circle bearing in degrees, 0 = north, clockwise.
     */
    static double bearing(double fromLat, double fromLon, double toLat, double toLon) {
        double lat1 = Math.toRadians(fromLat);
        double lat2 = Math.toRadians(toLat);
        double dLon = Math.toRadians(toLon - fromLon);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static String headingName(double bearing) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    /**
     * The street in the address of the nearest place that has one.
     */
    private static String roadNear(double lat, double lon) {
        String road = "无名道路";
        double best = Double.MAX_VALUE;
        for (StubData.Place place : StubData.places()) {
            if (place.address == null) {
                continue;
            }
            Matcher matcher = STREET.matcher(place.address);
            double d = StubData.distance(lat, lon, place.lat, place.lon);
            if (matcher.find() && d < best) {
                best = d;
                road = matcher.group(1);
            }
        }
        return road;
    }
}
