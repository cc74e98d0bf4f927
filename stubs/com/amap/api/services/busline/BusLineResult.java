package com.amap.api.services.busline;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusLineResult: the lines found and the query they answer (the
 * same instance the search was built with).
 */
public class BusLineResult {

    private BusLineQuery query;
    private List<BusLineItem> busLines;

    BusLineResult(BusLineQuery query, List<BusLineItem> busLines) {
        this.query = query;
        this.busLines = busLines;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public List<BusLineItem> getBusLines() {
        return busLines;
    }
}
