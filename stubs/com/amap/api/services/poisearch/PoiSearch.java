package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiItemExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubdata.StubData;

/**
 * Stand-in for the AMap search SDK's PoiSearch: answers from the places of the stub data instead
 * of the maker's servers. A keyword must occur (word by word) in a place's name, type or address;
 * a category list ("a|b|c") needs one of its entries in the place's type; a bound keeps places
 * within its radius of its centre. Results are sorted by distance when asked, then cut into pages
 * (page number from 0). Answers arrive on the main thread; 1901 = invalid parameters.
 */
public class PoiSearch {

    public static class Query {

        private String query;
        private String ctgr;
        private String city;
        private LatLonPoint location;
        private boolean distanceSort;
        private boolean cityLimit;
        private int pageNum = 0;
        private int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public Query(String query, String ctgr) {
            this(query, ctgr, null);
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        /**
         * True when the other query asks the same: same keyword, categories, city, centre,
         * sorting, limits and page.
         */
        public boolean queryEquals(Query other) {
            if (other == null) {
                return false;
            }
            if (other == this) {
                return true;
            }
            return same(query, other.query) && same(ctgr, other.ctgr) && same(city, other.city)
                    && samePoint(location, other.location) && distanceSort == other.distanceSort
                    && cityLimit == other.cityLimit && pageNum == other.pageNum && pageSize == other.pageSize;
        }

        private static boolean same(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }

        private static boolean samePoint(LatLonPoint a, LatLonPoint b) {
            if (a == null || b == null) {
                return a == b;
            }
            return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
        }
    }

    public static class SearchBound {

        private LatLonPoint center;
        private int radius;
        private boolean distanceSort;

        /**
         * Only the circle form exists here; the SDK's SearchBound can also be built from a
         * rectangle or a polygon.
         */
        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult poiResult, int i);

        void onPoiItemSearched(PoiItem poiItem, int i);
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        // The context is not kept. The query cannot be replaced later, since this stub has no
        // setQuery and no synchronous searchPOI, unlike the SDK's PoiSearch.
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The query is read when the answer is made, on the main looper after this call returns, so
     * a page asked for from inside a result callback sees the page number that callback set.
     */
    public void searchPOIAsyn() {
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 1901;
                if (query != null && !(isEmpty(query.query) && isEmpty(query.ctgr)) && query.pageNum >= 0
                        && query.pageSize > 0 && (bound == null || (bound.center != null && bound.radius > 0))) {
                    result = new PoiResult(query, search());
                    code = AMapException.CODE_AMAP_SUCCESS;
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    public void searchPOIIdAsyn(String id) {
        final PoiItem item;
        final int code;
        if (isEmpty(id)) {
            item = null;
            code = 1901;
        } else {
            item = findById(id);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiItemSearched(item, code);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<StubData.Place> found = new ArrayList<>();
        for (StubData.Place place : StubData.places()) {
            if (matchesKeyword(place) && matchesCategory(place) && inCity(place) && inBound(place)) {
                found.add(place);
            }
        }
        final LatLonPoint centre = bound != null ? bound.center : query.location;
        boolean sort = bound != null ? bound.distanceSort : query.distanceSort;
        if (sort && centre != null) {
            Collections.sort(found, new Comparator<StubData.Place>() {
                @Override
                public int compare(StubData.Place a, StubData.Place b) {
                    return Double.compare(distance(centre, a), distance(centre, b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(toPoiItem(found.get(i)));
        }
        return page;
    }

    private boolean matchesKeyword(StubData.Place place) {
        if (isEmpty(query.query)) {
            return true;
        }
        for (String word : query.query.trim().split("\\s+")) {
            if (!contains(place.name, word) && !contains(place.type, word) && !contains(place.address, word)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesCategory(StubData.Place place) {
        if (isEmpty(query.ctgr)) {
            return true;
        }
        for (String category : query.ctgr.split("\\|")) {
            if (!category.trim().isEmpty() && contains(place.type, category.trim())) {
                return true;
            }
        }
        return false;
    }

    private boolean inCity(StubData.Place place) {
        if (!query.cityLimit || isEmpty(query.city)) {
            return true;
        }
        return query.city.equals(place.city) || query.city.equals(place.cityCode) || query.city.equals(place.adCode);
    }

    private boolean inBound(StubData.Place place) {
        return bound == null || distance(bound.center, place) <= bound.radius;
    }

    private PoiItem findById(String id) {
        for (StubData.Place place : StubData.places()) {
            if (id.equals(place.id)) {
                return toPoiItem(place);
            }
        }
        for (StubData.Line line : StubData.lines()) {
            for (StubData.Station station : line.stations) {
                if (id.equals(station.id)) {
                    return toPoiItem(line, station);
                }
            }
        }
        return null;
    }

    private static PoiItem toPoiItem(StubData.Place place) {
        PoiItem item = new PoiItem(place.id, new LatLonPoint(place.lat, place.lon), place.name, place.address);
        item.setTel(place.tel);
        item.setCityName(place.city);
        item.setProvinceName(place.province);
        item.setAdName(place.district);
        item.setTypeDes(place.type);
        if (!isEmpty(place.openTime) || !isEmpty(place.rating)) {
            item.setPoiExtension(new PoiItemExtension(place.openTime, place.rating));
        }
        return item;
    }

    /**
     * A station of a line as a POI: its region comes from the nearest place.
     */
    private static PoiItem toPoiItem(StubData.Line line, StubData.Station station) {
        boolean subway = "地铁".equals(line.type);
        String shortName = line.name.contains("(") ? line.name.substring(0, line.name.indexOf('(')) : line.name;
        PoiItem item = new PoiItem(station.id, new LatLonPoint(station.lat, station.lon),
                station.name + (subway ? "(地铁站)" : "(公交站)"), shortName);
        item.setTypeDes(subway ? "交通设施服务;地铁站;地铁站" : "交通设施服务;公交车站;公交车站相关");
        StubData.Place near = StubData.nearestPlace(station.lat, station.lon);
        if (near != null) {
            item.setCityName(near.city);
            item.setProvinceName(near.province);
            item.setAdName(near.district);
        }
        return item;
    }

    private static double distance(LatLonPoint centre, StubData.Place place) {
        return StubData.distance(centre.getLatitude(), centre.getLongitude(), place.lat, place.lon);
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
