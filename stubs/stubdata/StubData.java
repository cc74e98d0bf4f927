package stubdata;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shared data of the map SDK stand-ins (AMap and Baidu): the made-up places and bus/subway lines
 * in stubdata/places.json, loaded once from the class path. Coordinates are GCJ-02 (AMap's
 * system); the Baidu stand-ins convert them to BD-09 themselves.
 */
public class StubData {

    public static class LatLon {
        public double lat;
        public double lon;
    }

    public static class Place {
        public String id;
        public String name;
        /**
         * "大类;中类;小类"
         */
        public String type;
        public String address;
        public String tel;
        public String province;
        public String city;
        public String cityCode;
        public String adCode;
        public String district;
        public double lat;
        public double lon;
        public String rating;
        public String website;
        public String openTime;
    }

    public static class Station {
        public String id;
        public String name;
        public double lat;
        public double lon;
    }

    public static class Line {
        public String id;
        /**
         * "12路(甲站--乙站)"
         */
        public String name;
        /**
         * "公交" or "地铁"
         */
        public String type;
        public String company;
        /**
         * "HHmm"
         */
        public String startTime;
        public String endTime;
        public float price;
        public List<Station> stations;
    }

    public static class Data {
        public LatLon center;
        public List<Place> places;
        public List<Line> lines;
    }

    /**
     * How long each engine's servers take to answer a request, in milliseconds.
     */
    public static final long AMAP_ROUND_TRIP_MS = 200;
    public static final long BAIDU_ROUND_TRIP_MS = 200;

    private static Data data;

    /**
     * Delivers a server's answer on the main thread once the round trip is over, so that it comes
     * after whatever the app does right after sending the request, as over a network.
     */
    public static void answer(long roundTripMs, Runnable answer) {
        // The delay is fixed, not measured: the answer runs only once the main looper's clock has
        // moved the round trip past the request.
        new Handler(Looper.getMainLooper()).postDelayed(answer, roundTripMs);
    }

    public static synchronized Data get() {
        if (data == null) {
            try (InputStream in = StubData.class.getResourceAsStream("/stubdata/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("stubdata/places.json not readable", e);
            }
        }
        return data;
    }

    public static List<Place> places() {
        return get().places;
    }

    public static List<Line> lines() {
        return get().lines;
    }

    /**
     * The device position as {lat, lon}: System property "stub.location" ("lat,lon") if set,
     * else the data's center.
     */
    public static double[] devicePosition() {
        // Read anew on each call, so setting the property again moves the device between calls; no
        // real positioning takes place.
        String setting = System.getProperty("stub.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        }
        LatLon center = get().center;
        return new double[]{center.lat, center.lon};
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * The place nearest to the point, or null when there are none.
     */
    public static Place nearestPlace(double lat, double lon) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : places()) {
            double d = distance(lat, lon, place.lat, place.lon);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * A line's "HHmm" time as that time of day today, or null when absent.
     */
    public static Date timeOfDay(String hhmm) {
        if (hhmm == null || hhmm.length() != 4) {
            return null;
        }
        // The date is always today in the default time zone, whatever day the schedule is for;
        // "0930" gives 09:30:00.000 today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
