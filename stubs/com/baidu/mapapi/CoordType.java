package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's CoordType. The stand-ins always work in BD-09.
 */
public enum CoordType {
    /**
     * Only BD09LL exists here; the SDK's enum also has GCJ02.
     */
    BD09LL
}
