/*
 * Lists places around a location. It is launched only through an intent that compressData builds.
 * initRecyclerView needs network access and a valid location. It searches around the location with
 * the nearby tag, or, when a destination place was passed, calls searchPoiNearby with it.
 * Short-click row actions hand the place, the location and the forbidRoutePlan flag to
 * UiHandlerDataCompressUtil.onDMPoiClick.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.PoiSearchQuickRecyclerView;

import java.io.Serializable;

public class NearbyPoiActivity extends BaseSimpleListActivity<PoiSearchQuickRecyclerView> {
    /**
     * This flag travels to onDMPoiClick with each clicked place. It defaults to false when the
     * extra is absent.
     */
    private static final String DATA_KEY_FORBID_ROUTE_PLAN = "DATA_KEY_FORBID_ROUTE_PLAN";   //禁止路线规划
    private static final String DATA_KEY_LOCATION = "DATA_KEY_LOCATION";
    private static final String DATA_KEY_DEST_POI = "DATA_KEY_DEST_POI";
    private DMLocation location;
    private DMPoi destPoi;
    private boolean forbidRoutePlan;

    @Override
    protected void setActivityTitle() {
        setTitle("周边详情");
    }

    @Override
    protected void initRecyclerView() {
        // Without network the method only shows a toast and returns before reading the extras or
        // creating the list.
        if (!UiCommonUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
            return;
        }

        forbidRoutePlan = getIntent().getBooleanExtra(DATA_KEY_FORBID_ROUTE_PLAN, false);

        Serializable serializable = getIntent().getSerializableExtra(DATA_KEY_LOCATION);
        if (serializable instanceof DMLocation) location = (DMLocation) serializable;
        // A location that checkLocation rejects, including a missing extra, closes the screen.
        if (!MapCommonUtil.checkLocation(location)) {
            finish(); //地图中心点无效
            return;
        }

        // The list is created only after both checks pass, so a search never starts without a
        // valid location.
        recyclerView = new PoiSearchQuickRecyclerView(context, uiHandler);
        serializable = getIntent().getSerializableExtra(DATA_KEY_DEST_POI);
        if (serializable instanceof DMPoi) destPoi = (DMPoi) serializable;

        //search nearby
        if (destPoi == null) {
            recyclerView.searchPoi(location, SearchTag.NEARBY.getSearchTag(), SearchType.POI_NEARBY);
        } else {
            recyclerView.searchPoiNearby(location, destPoi, SearchTag.NEARBY.getSearchTag());
        }
    }

    @Override
    protected void onItemClick(Serializable result, int viewId, int position, int actionType) {
        // Long clicks are ignored.
        if (actionType == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) return;

        if (result instanceof DMPoi) {
            DMPoi poi = (DMPoi) result;
            // viewId is passed through unchanged, so the click target inside the row decides what
            // onDMPoiClick does.
            UiHandlerDataCompressUtil.onDMPoiClick(context, location, poi, viewId, forbidRoutePlan);
        }
    }

    /**
     * Opens the nearby list with no destination and route planning turned off.
     */
    public static Intent onlySeeDetail(Context context, DMLocation location) {
        return compressData(context, null, location, true);
    }

    public static Intent compressData(Context context, DMLocation location) {
        return compressData(context, null, location, false);
    }

    public static Intent compressData(Context context, DMPoi destPoi, DMLocation location) {
        return compressData(context, destPoi, location, false);
    }

    /**
     * Returns null when checkLocation rejects the location, so callers must null-check before
     * starting the activity. The destination extra is set only when non-null; otherwise the plain
     * nearby search runs.
     */
    public static Intent compressData(Context context, DMPoi destPoi, DMLocation location, boolean forbidRoutePlan) {
        if (MapCommonUtil.checkLocation(location)) {
            Intent intent = new Intent(context, NearbyPoiActivity.class);
            intent.putExtra(DATA_KEY_FORBID_ROUTE_PLAN, forbidRoutePlan);
            intent.putExtra(DATA_KEY_LOCATION, location);
            if (destPoi != null) intent.putExtra(DATA_KEY_DEST_POI, destPoi);
            return intent;
        }

        return null;    //无效的中心点
    }
}
