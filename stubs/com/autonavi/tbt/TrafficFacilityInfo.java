package com.autonavi.tbt;

/**
 * Stand-in for the AMap navigation SDK's TrafficFacilityInfo: only named as a listener parameter;
 * the stand-in engine never sends one.
 */
public class TrafficFacilityInfo {
}
