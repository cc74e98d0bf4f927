package com.baidu.mapapi.search.busline;

/**
 * Stand-in for the Baidu map SDK's OnGetBusLineSearchResultListener: receives BusLineSearch
 * answers on the main thread.
 */
public interface OnGetBusLineSearchResultListener {

    void onGetBusLineResult(BusLineResult result);
}
