package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapServiceAreaInfo: only named as a listener parameter; the stand-in
 * engine never sends one.
 */
public class AMapServiceAreaInfo {
}
