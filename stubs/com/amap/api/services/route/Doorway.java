package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's station entrance/exit of a BusStep (the stand-in data has
 * none, so none is ever made).
 */
public class Doorway {

    private String name;

    Doorway(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
