/*
 * Shared base for nearby-POI search helpers that holds the context, the result listener and the
 * last search center. Every search entry point runs the same private check: it calls
 * clearHelper(), stores the given center in the public location field, and returns
 * MapCommonUtil.checkLocation's verdict on it. The listener is passed in through the constructor
 * and can be replaced later through the final setter.
 */
package com.dm.dmmapnavigation.map.base;

import android.content.Context;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.infer.PoiSearchHelper;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;

/**
 * <b>Description:</b><br>
 *      周边POI助手基类
 */
public abstract class BasePoiSearchHelper implements PoiSearchHelper {
    public Context context;
    protected OnGetPoiListener onGetPoiListener;
    public DMLocation location;

    public BasePoiSearchHelper(Context context, OnGetPoiListener onGetPoiListener) {
        this.context = context;
        this.onGetPoiListener = onGetPoiListener;
    }

    public boolean searchPoiNearby(DMLocation center, DMPoi poi, String uid) {
        return check(center);
    }

    @Override
    public boolean buildCitySearch(DMLocation center, String tag) {
        return check(center);
    }

    @Override
    public boolean buildNearbySearch(DMLocation center, String key) {
        return check(center);
    }

    @Override
    public boolean searchPoiByUid(DMLocation location, String uid) {
        return check(location);
    }

    @Override
    public final void setOnGetPoiListener(OnGetPoiListener onGetPoiListener) {
        this.onGetPoiListener = onGetPoiListener;
    }

    /**
     * clearHelper runs first and the location is stored before validation, so even a rejected
     * center resets the helper and replaces the previous location.
     */
    private boolean check(DMLocation location){
        clearHelper();
        this.location = location;
        return MapCommonUtil.checkLocation(location);
    }
}
