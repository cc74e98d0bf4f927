package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's camera change, as made by MapStatusUpdateFactory.
 */
public class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
