package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu map SDK's PoiDetailShareURLOption: the uid of a place to share.
 */
public class PoiDetailShareURLOption {

    String poiUid;

    public PoiDetailShareURLOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
