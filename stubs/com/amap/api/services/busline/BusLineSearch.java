package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stubdata.StubData;

/**
 * Stand-in for the AMap search SDK's BusLineSearch: finds the lines of the stub data by id or by
 * name (every word of the query in the line's name), one page of them, instead of asking the
 * maker's servers. The answer arrives on the main thread; an empty query gives 1901 and no result.
 */
public class BusLineSearch {

    public interface OnBusLineSearchListener {

        void onBusLineSearched(BusLineResult busLineResult, int rCode);
    }

    private BusLineQuery query;
    private OnBusLineSearchListener listener;

    /**
     * The context is not kept, because searches read only the stub data, while the SDK's search
     * needs it.
     */
    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        final BusLineResult result;
        final int code;
        if (query == null || query.queryString == null || query.queryString.trim().isEmpty() || query.category == null
                || query.pageSize <= 0 || query.pageNumber < 0) {
            result = null;
            code = 1901;
        } else {
            List<StubData.Line> found = new ArrayList<>();
            for (StubData.Line line : StubData.lines()) {
                if (matches(line)) {
                    found.add(line);
                }
            }
            List<BusLineItem> page = new ArrayList<>();
            int from = query.pageNumber * query.pageSize;
            for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                page.add(toBusLineItem(found.get(i)));
            }
            result = new BusLineResult(query, page);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusLineSearched(result, code);
                }
            }
        });
    }

    private boolean matches(StubData.Line line) {
        String text = query.queryString.trim();
        if (query.category == BusLineQuery.SearchType.BY_LINE_ID) {
            return text.equals(line.id);
        }
        for (String word : text.split("\\s+")) {
            if (!line.name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static BusLineItem toBusLineItem(StubData.Line line) {
        List<BusStationItem> stations = new ArrayList<>();
        for (StubData.Station station : line.stations) {
            stations.add(new BusStationItem(station.id, station.name, new LatLonPoint(station.lat, station.lon)));
        }
        return new BusLineItem(line.id, line.name, line.price, stations,
                StubData.timeOfDay(line.startTime), StubData.timeOfDay(line.endTime));
    }
}
