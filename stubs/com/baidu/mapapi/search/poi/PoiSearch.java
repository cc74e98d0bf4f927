package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.BaiduStubData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's PoiSearch: place search against the stub data (its places and
 * its bus/subway lines). A record matches when one of the keywords occurs in its name, type or
 * tag. Nearby searches keep the matches within the radius, nearest first; city searches keep data
 * order. Answers come one page at a time, later, on the main thread; a page past the last one is
 * RESULT_NOT_FOUND.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the search; the listener hears no more answers sent after this.
     */
    public void destroy() {
        listener = null;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiDetailInfo> found = new ArrayList<>();
        for (PoiDetailInfo record : records()) {
            if (BaiduStubData.matches(record, option.keyword)
                    && BaiduStubData.distance(option.location, record.getLocation()) <= option.radius) {
                found.add(record);
            }
        }
        BaiduStubData.sortByDistance(found, option.location);
        deliver(page(found, option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiDetailInfo> found = new ArrayList<>();
        for (PoiDetailInfo record : records()) {
            if (BaiduStubData.matches(record, option.keyword)
                    && (!option.cityLimit || option.city == null || option.city.equals(record.getCity()))) {
                found.add(record);
            }
        }
        deliver(page(found, option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        List<PoiDetailInfo> found = new ArrayList<>();
        for (String uid : option.poiUids.split(",")) {
            PoiDetailInfo record = BaiduStubData.find(uid.trim());
            if (record != null) {
                found.add(record);
            }
        }
        final PoiDetailSearchResult result = new PoiDetailSearchResult(found);
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        final OnGetPoiSearchResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    private List<PoiDetailInfo> records() {
        List<PoiDetailInfo> records = new ArrayList<>(BaiduStubData.places());
        records.addAll(BaiduStubData.lines());
        return records;
    }

    private PoiResult page(List<PoiDetailInfo> found, int pageNum, int pageCapacity) {
        List<PoiInfo> page = new ArrayList<>();
        int from = pageNum * pageCapacity;
        for (int i = from; i < found.size() && i < from + pageCapacity; i++) {
            page.add(new PoiInfo(found.get(i)));
        }
        PoiResult result = new PoiResult(page, pageNum, (found.size() + pageCapacity - 1) / pageCapacity);
        result.error = page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    private void deliver(final PoiResult result) {
        final OnGetPoiSearchResultListener target = listener;
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(result);
            }
        });
    }
}
