package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.BaiduStubData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubdata.StubData;

/**
 * Stand-in for the Baidu map SDK's BusLineSearch: looks the line up by uid in the stub data (the
 * uids are unique, so the city is not needed) and answers later, on the main thread, with the
 * line and its stations in BD-09, or RESULT_NOT_FOUND.
 */
public class BusLineSearch {

    private OnGetBusLineSearchResultListener listener;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchBusLine(BusLineSearchOption option) {
        StubData.Line line = BaiduStubData.findLine(option.uid);
        final BusLineResult result;
        if (line == null) {
            result = new BusLineResult();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<BusLineResult.BusStation> stations = new ArrayList<>();
            for (StubData.Station station : line.stations) {
                stations.add(new BusLineResult.BusStation(station.id, station.name,
                        BaiduStubData.toBd09(station.lat, station.lon)));
            }
            result = new BusLineResult(line.id, line.name, time(line.startTime), time(line.endTime), line.price,
                    stations);
        }
        final OnGetBusLineSearchResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetBusLineResult(result);
            }
        });
    }

    /**
     * "HHmm" as today's date at that time.
     */
    private Date time(String hhmm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
