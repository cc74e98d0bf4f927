package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMapOptions: the defaults of a new MapView.
 */
public class BaiduMapOptions {
}
