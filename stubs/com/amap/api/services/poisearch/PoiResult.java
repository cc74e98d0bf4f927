package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for the AMap search SDK's PoiResult: one page of a PoiSearch answer and the query it
 * answers (the same instance the search was built with).
 */
public class PoiResult {

    private PoiSearch.Query query;
    private ArrayList<PoiItem> pois;

    /**
     * No page count here, unlike the SDK's PoiResult, which offers getPageCount.
     */
    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
