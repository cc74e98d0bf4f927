/*
 * Shows one public transport line: a header with its name, first and last run times and fare,
 * followed by its stations, each with a distance from a given location. compressData packs a line
 * POI and a location into the intent. The activity checks the network and those inputs, picks AMap
 * or Baidu helpers by the POI's map type, and requests the line by id. The answer arrives in
 * getTransportLineList, which fills the list. Tapping a station searches that station's POI by
 * uid, and the answer opens PoiDetailActivity; bad input, an empty result or an error closes the
 * screen.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.amap.AMapBusLineSearch;
import com.dm.dmmapnavigation.map.amap.helper.AMapPoiSearchHelper;
import com.dm.dmmapnavigation.map.baidu.BaiduBusLineSearch;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduPoiSearchHelper;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.DMTransportStation;
import com.dm.dmmapnavigation.map.infer.OnGetBusLineInfoListener;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 公交线路详情
 *
 */

public class TransportLineDetailActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<TransportLineDetailActivity.StationItem>>
        implements OnGetBusLineInfoListener, OnGetPoiListener {

    private static final String ACTIVITY_NAME = "交通线路详情界面";

    /**
     * Set in initialize to the helper for the line POI's map engine; station clicks use it.
     */
    private BasePoiSearchHelper poiSearchHelper;

    /**
     * Read from the intent; it is the origin for station distances and is passed on to the POI
     * detail screen.
     */
    private DMLocation location;

    private DMPoi linePoi;

    /**
     * Null until the first search result arrives; initLineDetail and getStationList both rely on
     * it being set.
     */
    private DMTransportLine transportLine;

    private static final String INTENT_KEY_LOCATION = "INTENT_KEY_LOCATION";

    private static final String INTENT_KEY_TRANSPORT_LINE_POI = "INTENT_KEY_TRANSPORT_LINE_POI";

    @Override
    protected void setActivityTitle() {
        setTitle(ACTIVITY_NAME);
    }

    @Override
    protected void initRecyclerView() {
        recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        initialize();
    }

    private void initialize() {
        // The searches need the network, so without it the screen closes right away after a toast.
        if (!UiCommonUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
            finish();
            return;
        }

        // The instanceof checks leave a missing or wrongly typed extra as null, and the checks
        // below then reject it.
        final Object linePoiExtra = getIntent().getSerializableExtra(INTENT_KEY_TRANSPORT_LINE_POI);
        if (linePoiExtra instanceof DMPoi) {
            linePoi = (DMPoi) linePoiExtra;
        }

        final Object locationExtra = getIntent().getSerializableExtra(INTENT_KEY_LOCATION);
        if (locationExtra instanceof DMLocation) {
            location = (DMLocation) locationExtra;
        }

        // Both a valid location and a line POI with a uid and a matching tag are required;
        // otherwise the screen closes with no message.
        if (!MapCommonUtil.checkLocation(location) || !checkLinePoi(linePoi)) {
            finish();
            return;
        }

        // Only a map type equal to the AMAP ordinal takes this branch; any other value uses Baidu.
        // In both branches this activity is the listener that receives the results.
        if (linePoi.getMapType() == AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal()) {
            poiSearchHelper = new AMapPoiSearchHelper(context, this);
            new AMapBusLineSearch(context, this).searchBusLineById(linePoi.getCity(), linePoi.getUid());
        } else {
            poiSearchHelper = new BaiduPoiSearchHelper(context, this);
            new BaiduBusLineSearch(this).searchBusLine(linePoi.getCity(), linePoi.getUid());
        }
    }

    private void initLineDetail() {
        final ViewBuilderUtil headerBuilder = new ViewBuilderUtil(context, R.layout.item_setting_text_kv, uiHandler);
        headerBuilder.setViewText(R.id.item_text_key, transportLine.getName());
        StringBuilder content = new StringBuilder();

        // Each part is appended only if it is present, with two spaces in front only when text
        // already precedes it; a line with only a first run time therefore gets a single part and
        // no separator.
        if (!TextUtils.isEmpty(transportLine.getStartTime())) {
            content.append("首班车：").append(transportLine.getStartTime());
        }
        if (!TextUtils.isEmpty(transportLine.getEndTime())) {
            if (!content.toString().isEmpty()) {
                content.append("  ");
            }
            content.append("末班车：").append(transportLine.getEndTime());
        }

        // A zero price is left out; because of abs, a negative price still counts as present. A
        // price of 2 is shown with one decimal, as 2.0.
        if (Math.abs(transportLine.getPrice()) > 0) {
            if (!content.toString().isEmpty()) {
                content.append("  ");
            }
            content.append(String.format(Locale.CHINA, "最高票价：%.1f元", transportLine.getPrice()));
        }

        headerBuilder.setViewText(R.id.item_text_desc, content.toString());
        // The description view is hidden when none of the three parts were added.
        headerBuilder.setViewVisible(R.id.item_text_desc, !content.toString().isEmpty());

        // The old header is cleared first, so a repeated result does not stack a second header.
        recyclerView.clearHeader();
        recyclerView.setHeader(headerBuilder.getContentView());

        recyclerView.setDataList(getStationList());
        recyclerView.closeLoad();
    }

    @Override
    protected void onItemClick(Serializable contentBean, int viewId, int position, int type) {
        if (contentBean instanceof StationItem) {
            final StationItem stationItem = (StationItem) contentBean;
            // a short click opens the station's POI detail
            if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT) {
                final DMPoi stationPoi = stationItem.getStationPoi();
                // The lookup is asynchronous; the detail screen opens later, from getPoi or
                // getPoiList, when the helper answers.
                poiSearchHelper.searchPoiByUid(location, stationPoi.getUid());
            }
        }
    }

    @Override
    public void getTransportLineList(List<DMTransportLine> transportLineList) {
        // A null or empty result is handled like a search error, so the screen closes.
        if (UiCommonUtil.listIsEmpty(transportLineList)) {
            onError();
            return;
        }

        // Only the first returned line is shown; any others are ignored.
        transportLine = transportLineList.get(0);
        initLineDetail();
    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public void getPoi(@Nullable DMPoi poi) {
        final Intent intent = PoiDetailActivity.compressData(context, location, poi);
        // A null intent from compressData is skipped, so nothing opens.
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    private List<StationItem> getStationList() {
        // The location is copied into a DMPoi so distances can be measured POI to POI; it is built
        // once and shared by every station item.
        final DMPoi startPoi = new DMPoi();
        startPoi.setMapType(location.getMapType());
        startPoi.setCity(location.getCity());
        startPoi.setUid(location.getUid());
        startPoi.setName(location.getPoiName());
        startPoi.setLat(location.getLocation().getLatitude());
        startPoi.setLon(location.getLocation().getLongitude());

        final List<StationItem> stationItemList = new ArrayList<>();
        final List<DMTransportStation> stationList = transportLine.getStationList();

        // A line without stations gives an empty list, leaving only the header.
        if (stationList == null || stationList.isEmpty()) {
            return stationItemList;
        }

        for (final DMTransportStation station : stationList) {
            stationItemList.add(new StationItem(parseStationItem(station), startPoi));
        }

        return stationItemList;
    }

    private DMPoi parseStationItem(final DMTransportStation station) {
        final DMPoi stationPoi = new DMPoi();
        // Station POIs take the line's map type, not the location's, so later uid searches match
        // the engine the line came from.
        stationPoi.setMapType(transportLine.getMapType());
        stationPoi.setLat(station.getLatLng().getLatitude());
        stationPoi.setLon(station.getLatLng().getLongitude());
        stationPoi.setName(station.getName());
        stationPoi.setAddr(station.getAddress());
        stationPoi.setUid(station.getUid());
        return stationPoi;
    }

    private boolean checkLinePoi(DMPoi linePoi) {
        // The uid and the tag must both be non-empty, and the tag must contain the line literal; a
        // POI whose tag lacks it is rejected.
        return linePoi != null && !TextUtils.isEmpty(linePoi.getUid())
                && !TextUtils.isEmpty(linePoi.getTag())
                && linePoi.getTag().contains("线路");
    }

    public static Intent compressData(final Context context, final DMPoi linePoi, final DMLocation location) {
        // Only the location is checked here; the line POI is validated later, in initialize.
        if (!MapCommonUtil.checkLocation(location)) {
            return null;
        }
        final Intent intent = new Intent(context, TransportLineDetailActivity.class);
        intent.putExtra(INTENT_KEY_LOCATION, location);
        intent.putExtra(INTENT_KEY_TRANSPORT_LINE_POI, linePoi);
        return intent;
    }

    @Override
    public void getBusLineList(List<DMPoi> busLineList) {
        // implement nothing
    }

    @Override
    public void getPoi(List<DMPoi> poiList) {
        // implement nothing
    }

    @Override
    public void getPoiList(List<DMPoi> poiList) {
        // Mirrors getPoi: only the first POI is opened, and an empty result does nothing, without
        // a message.
        if (UiCommonUtil.listIsEmpty(poiList)) {
            return;
        }

        final DMPoi poi = poiList.get(0);
        final Intent intent = PoiDetailActivity.compressData(context, location, poi);
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void searchComplete() {
        // implement nothing
    }

    @Override
    public void searchError(String instructions) {
        // implement nothing
    }

    /**
     * Inner rather than static, because the constructor reads the activity's context. Its text is
     * the station name, a comma, then the formatted distance from the start POI. Tips and
     * description are hidden, so only that line shows.
     */
    class StationItem extends KeyValueItem implements Serializable {
        private DMPoi stationPoi;

        StationItem(final DMPoi stationPoi, final DMPoi startPoi) {
            this.stationPoi = stationPoi;

            setContent(stationPoi.getName() + "，" +
                    DMPoiUtil.formatDistance(MapCommonUtil.getDistance(context, startPoi, stationPoi)));
            setHideTips(true);
            setHideDescription(true);
        }

        DMPoi getStationPoi() {
            return stationPoi;
        }

    }
}
