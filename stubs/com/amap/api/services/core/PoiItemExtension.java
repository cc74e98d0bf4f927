package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's POI extension (PoiItem#getPoiExtension): opening hours and
 * rating.
 */
public class PoiItemExtension {

    private String opentime;
    private String rating;

    public PoiItemExtension(String opentime, String rating) {
        this.opentime = opentime;
        this.rating = rating;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getmRating() {
        return rating;
    }
}
