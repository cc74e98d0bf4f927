package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu map SDK's OnGetShareUrlResultListener: receives ShareUrlSearch answers
 * on the main thread.
 */
public interface OnGetShareUrlResultListener {

    void onGetPoiDetailShareUrlResult(ShareUrlResult result);

    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetRouteShareUrlResult(ShareUrlResult result);
}
