package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's LocationShareURLOption: a point to share, with a name and a
 * line of text.
 */
public class LocationShareURLOption {

    String name;
    String snippet;
    LatLng location;

    public LocationShareURLOption name(String name) {
        this.name = name;
        return this;
    }

    public LocationShareURLOption snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LocationShareURLOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
