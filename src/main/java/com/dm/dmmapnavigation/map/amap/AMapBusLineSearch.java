/*
 * Runs asynchronous AMap bus and subway line searches by line id or by line name, and converts the
 * results into the app's own entities for an OnGetBusLineInfoListener. Both search methods write a
 * new query into the shared busLineQuery field before calling beginSearch. The inner listener
 * later compares the returned query with that field, so only the latest search is answered. A name
 * search yields DMPoi entries for a list, an id search yields DMTransportLine details with
 * stations and times, and rejected results call onError.
 */
package com.dm.dmmapnavigation.map.amap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.DMTransportStation;
import com.dm.dmmapnavigation.map.infer.OnGetBusLineInfoListener;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AMapBusLineSearch {

    private Context context;

    /**
     * Query of the latest search. Each search call replaces it, and the callback reads it to
     * choose the handler and to reject responses to an older query.
     */
    private BusLineQuery busLineQuery;

    private OnGetBusLineInfoListener listener;
    private MyOnBusLineSearchListener onBusLineSearchListener = new MyOnBusLineSearchListener();

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public AMapBusLineSearch(Context context, @NonNull OnGetBusLineInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param city       城市
     * @param busLineUid 公交、地铁线路uid
     */
    public void searchBusLineById(String city, String busLineUid) {
        // Page size 1 with page 0 asks for only the first match for the uid, so the id search ends
        // as at most one DMTransportLine.
        busLineQuery = new BusLineQuery(busLineUid, BusLineQuery.SearchType.BY_LINE_ID, city);
        busLineQuery.setPageSize(1);
        busLineQuery.setPageNumber(0);
        beginSearch();
    }

    /**
     * @param city        城市
     * @param searchWords 搜索词
     */
    public void searchBusLineByName(String city, String searchWords) {
        busLineQuery = new BusLineQuery(searchWords, BusLineQuery.SearchType.BY_LINE_NAME, city);
        // 取前30个
        busLineQuery.setPageSize(30);
        // Together with the page size of 30, page 0 limits the name search to a single page of at
        // most 30 lines.
        busLineQuery.setPageNumber(0);
        beginSearch();
    }

    private void beginSearch() {
        // A fresh BusLineSearch is built from the current query on every call, and the outcome
        // arrives later through onBusLineSearchListener, not as a return value.
        BusLineSearch busLineSearch = new BusLineSearch(context, busLineQuery);
        busLineSearch.setOnBusLineSearchListener(onBusLineSearchListener);
        busLineSearch.searchBusLineAsyn();
    }

    private class MyOnBusLineSearchListener implements BusLineSearch.OnBusLineSearchListener {

        @Override
        public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
            if (listener == null) {
                return;
            }
            // Results are used only when they answer the current query and hold at least one line.
            // A null result, a response to an older query after a newer search started, or an
            // empty line list all go to onError. rCode is not checked.
            if (busLineQuery != null && busLineResult != null && busLineQuery.equals(busLineResult.getQuery())
                    && !UiCommonUtil.listIsEmpty(busLineResult.getBusLines())) {
                // The query's category is the search type it was built with, so name searches go
                // to the list handler and id searches go to the detail handler.
                switch (busLineQuery.getCategory()) {
                    case BY_LINE_NAME:
                        handleBusLineInfo(busLineResult.getBusLines());
                        break;
                    case BY_LINE_ID:
                        handleTransport(busLineResult.getBusLines());
                        break;
                    default:
                        listener.onError();
                }
            } else {
                listener.onError();
            }
        }

        private void handleTransport(@NonNull List<BusLineItem> busLineItemList) {
            List<DMTransportLine> dmTransportLineList = new ArrayList<>();
            for (BusLineItem busLineItem : busLineItemList) {
                DMTransportLine dmTransportLine = parseBusLine(busLineItem);
                if (dmTransportLine != null) {
                    dmTransportLineList.add(dmTransportLine);
                }
            }
            listener.getTransportLineList(dmTransportLineList);
        }

        /**
         * Name-search lines become DMPoi entries tagged 线路 for a place list, and the whole list is
         * delivered in one getBusLineList call.
         */
        private void handleBusLineInfo(@NonNull List<BusLineItem> busLineItemList) {
            List<DMPoi> poiList = new ArrayList<>();
            for (BusLineItem busLineItem : busLineItemList) {
                DMPoi dmPoi = parseBusLineItemToDMPoi(busLineItem);
                if (dmPoi != null) {
                    poiList.add(dmPoi);
                }
            }
            listener.getBusLineList(poiList);
        }

    }

    /**
     * 解析DMTransportLine
     */
    private DMTransportLine parseBusLine(BusLineItem busLineItem) {
        DMTransportLine dmTransportLine = new DMTransportLine();
        // The map type is stored as the ordinal of the AMAP enum constant, so that constant's
        // position in the enum is what gets saved.
        dmTransportLine.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmTransportLine.setUid(busLineItem.getBusLineId());
        dmTransportLine.setName(busLineItem.getBusLineName());
        dmTransportLine.setPrice(busLineItem.getTotalPrice());
        List<BusStationItem> stationList = busLineItem.getBusStations();
        // With a null or empty station list, the line's station list stays unset rather than being
        // set to an empty list.
        if (!UiCommonUtil.listIsEmpty(stationList)) {
            List<DMTransportStation> dmTransportStationList = new ArrayList<>();
            for (BusStationItem busStationItem : stationList) {
                DMTransportStation dmTransportStation = parseStation(busStationItem);
                if (dmTransportStation != null) {
                    dmTransportStationList.add(dmTransportStation);
                }
            }
            dmTransportLine.setStationList(dmTransportStationList);
        }
        // Each time is formatted only when present, so a line with no known last bus gets no end
        // time.
        if (busLineItem.getFirstBusTime() != null) {
            dmTransportLine.setStartTime(sdf.format(busLineItem.getFirstBusTime()));
        }
        if (busLineItem.getLastBusTime() != null) {
            dmTransportLine.setEndTime(sdf.format(busLineItem.getLastBusTime()));
        }
        return dmTransportLine;
    }

    /**
     * 公交线路中的站点信息
     */
    private DMTransportStation parseStation(BusStationItem busStationItem) {
        DMTransportStation dmTransportStation = new DMTransportStation();
        dmTransportStation.setUid(busStationItem.getBusStationId());
        dmTransportStation.setName(busStationItem.getBusStationName());
        if (busStationItem.getLatLonPoint() != null) {
            dmTransportStation.setLatLng(
                    new DMLatLng(busStationItem.getLatLonPoint().getLatitude(), busStationItem.getLatLonPoint().getLongitude()));
        }
        return dmTransportStation;
    }

    /**
     * 把BusLineItem数据展示的poi页面
     */
    private DMPoi parseBusLineItemToDMPoi(BusLineItem busLineItem) {
        DMPoi dmPoi = new DMPoi();
        dmPoi.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        dmPoi.setName(busLineItem.getBusLineName());
        dmPoi.setUid(busLineItem.getBusLineId());
        dmPoi.setTag("线路");
        // Builds the hours text from whichever times exist. Both times give "首班车:06:00，末班车:22:30",
        // only the last gives "末班车:22:30", and neither leaves the shop hour unset.
        StringBuilder openTimeInfo = new StringBuilder();
        if (busLineItem.getFirstBusTime() != null) {
            openTimeInfo.append("首班车:").append(sdf.format(busLineItem.getFirstBusTime()));
        }
        if (busLineItem.getLastBusTime() != null) {
            if (!openTimeInfo.toString().isEmpty()) {
                openTimeInfo.append("，");
            }
            openTimeInfo.append("末班车:").append(sdf.format(busLineItem.getLastBusTime()));
        }
        if (!openTimeInfo.toString().isEmpty()) {
            dmPoi.setShopHour(openTimeInfo.toString());
        }
        return dmPoi;
    }

}
