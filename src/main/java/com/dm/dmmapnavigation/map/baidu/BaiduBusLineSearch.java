/*
 * Looks up one bus or subway line by uid through the map SDK and turns the answer into the app's
 * DMTransportLine with its DMTransportStation list. searchBusLine stores the requested uid and
 * starts an asynchronous query. The inner listener later checks the reply against that stored uid.
 * On a match it builds the line with parseBusLine, which calls parseStation for each stop, and
 * passes it to getTransportLineList. busLineUid is the only state the request and the callback
 * share, so searchBusLine must have run before any result can be accepted.
 */
package com.dm.dmmapnavigation.map.baidu;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.DMTransportStation;
import com.dm.dmmapnavigation.map.infer.OnGetBusLineInfoListener;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs Baidu bus and subway line searches and hands the converted line to the listener. Only the
 * latest search is kept. A new search replaces busLineUid, so a late result from an earlier
 * search fails the match check and is reported through onError.
 */
public class BaiduBusLineSearch {

    /**
     * Created once in the constructor and reused for every search, so only one result listener is
     * ever attached to it.
     */
    private BusLineSearch busLineSearch;

    /**
     * Uid of the most recent request. It stays null until searchBusLine is first called, and while
     * it is null every result goes to onError.
     */
    private String busLineUid;

    /**
     * Receives either the converted line or onError. The callback drops the result silently when
     * this is null.
     */
    private OnGetBusLineInfoListener listener;

    /**
     * Times are formatted as 24-hour hour and minute. A first bus at 6:05 in the morning gives
     * "06:05".
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * The result listener is attached here, before any searchBusLine call can start a query.
     */
    public BaiduBusLineSearch(@NonNull OnGetBusLineInfoListener listener) {
        this.listener = listener;
        busLineSearch = BusLineSearch.newInstance();
        busLineSearch.setOnGetBusLineSearchResultListener(new MyOnGetBusLineSearchResultListener());
    }

    /**
     * @param city       城市
     * @param busLineUid 公交、地铁线路uid
     */
    public void searchBusLine(String city, String busLineUid) {
        // Set before the query starts, because the callback compares the result's uid with this
        // field.
        this.busLineUid = busLineUid;
        // The result arrives asynchronously on the listener.
        busLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(busLineUid));
    }

    private class MyOnGetBusLineSearchResultListener implements OnGetBusLineSearchResultListener {

        @Override
        public void onGetBusLineResult(BusLineResult busLineResult) {
            // Without a listener the result is discarded, and no error is reported either.
            if (listener == null) {
                return;
            }
            // A result is accepted only if it answers the current search without error. A null,
            // failed or mismatched result always ends in onError.
            if (busLineUid != null && busLineResult != null && busLineResult.error == SearchResult.ERRORNO.NO_ERROR
                    && busLineUid.equals(busLineResult.getUid())) {
                // A single parsed line is wrapped in a one-element list so it fits
                // getTransportLineList.
                List<DMTransportLine> dmTransportLineList = new ArrayList<>();
                dmTransportLineList.add(parseBusLine(busLineResult));
                // The list is handed on directly from the SDK callback; this class never switches
                // threads.
                listener.getTransportLineList(dmTransportLineList);
            } else {
                listener.onError();
            }
        }
    }

    /**
     * 解析DMTransportLine
     */
    private DMTransportLine parseBusLine(BusLineResult busLineResult) {
        DMTransportLine dmTransportLine = new DMTransportLine();
        // The engine is recorded as the ordinal of BAIDU in MAP_ENGINE_VALUE, so reordering that
        // enum changes the stored number.
        dmTransportLine.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        // By the match check this equals busLineUid.
        dmTransportLine.setUid(busLineResult.getUid());
        dmTransportLine.setName(busLineResult.getBusLineName());
        // The line's maximum fare becomes its single price.
        dmTransportLine.setPrice(busLineResult.getMaxPrice());
        List<BusLineResult.BusStation> stationList = busLineResult.getStations();
        // With a null or empty station list from the SDK, stationList stays null rather than
        // becoming empty.
        if (!UiCommonUtil.listIsEmpty(stationList)) {
            List<DMTransportStation> dmTransportStationList = new ArrayList<>();
            for (BusLineResult.BusStation busStation : stationList) {
                DMTransportStation dmTransportStation = parseStation(busStation);
                if (dmTransportStation != null) {
                    dmTransportStationList.add(dmTransportStation);
                }
            }
            dmTransportLine.setStationList(dmTransportStationList);
        }
        // A missing start or end time leaves that field null instead of an empty string.
        if (busLineResult.getStartTime() != null) {
            dmTransportLine.setStartTime(sdf.format(busLineResult.getStartTime()));
        }
        if (busLineResult.getEndTime() != null) {
            dmTransportLine.setEndTime(sdf.format(busLineResult.getEndTime()));
        }
        return dmTransportLine;
    }

    /**
     * 公交线路中的站点信息
     */
    private DMTransportStation parseStation(BusLineResult.BusStation busStation) {
        // Each call returns a new object, even when uid, title and location are all null.
        DMTransportStation dmTransportStation = new DMTransportStation();
        dmTransportStation.setUid(busStation.getUid());
        dmTransportStation.setName(busStation.getTitle());
        // Without a location, latLng stays null. When a location exists, the DMLatLng is built
        // without setMapType, so its mapType is 0.
        if (busStation.getLocation() != null) {
            dmTransportStation.setLatLng(
                    new DMLatLng(busStation.getLocation().latitude, busStation.getLocation().longitude));
        }
        return dmTransportStation;
    }
}
