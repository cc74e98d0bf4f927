package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's PoiDetailSearchOption: the uids of the places wanted, joined
 * by ",".
 */
public class PoiDetailSearchOption {

    String poiUids;

    public PoiDetailSearchOption poiUids(String poiUids) {
        this.poiUids = poiUids;
        return this;
    }
}
