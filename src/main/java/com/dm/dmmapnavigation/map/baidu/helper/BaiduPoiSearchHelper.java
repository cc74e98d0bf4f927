/*
 * Runs three kinds of POI search and reports results through the OnGetPoiListener held by the base
 * class. Keyword searches take two steps. First a build method validates the request through the
 * base class and stores a nearby or city option. Then searchNearBy or searchCity sends it, and
 * each later call fetches the next page that onGetPoiResult wrote into the stored option.
 * searchPoiByUid requests details for one id. searchLocalPoi reverse geocodes a position through a
 * lazily created BaiduGeoHelper and reports the first POI. clearHelper drops the stored options
 * and location, which ends paging.
 */
package com.dm.dmmapnavigation.map.baidu.helper;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.baidu.tool.BaiduEntityParser;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.infer.OnGetGeoResultListener;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduPoiSearchHelper extends BasePoiSearchHelper implements OnGetPoiSearchResultListener, OnGetGeoResultListener {

    private PoiSearch poiSearch;

    /**
     * Kept between the build and search calls. onGetPoiResult advances its page number, so it
     * holds the paging state for nearby searches.
     */
    private PoiNearbySearchOption nearbySearchOption;

    /**
     * Plays the same role for city searches. It stays set until clearHelper runs or another build
     * replaces it.
     */
    private PoiCitySearchOption citySearchOption;

    //坐标转地址帮助类
    private BaiduGeoHelper geoHelper;

    public BaiduPoiSearchHelper(Context context, OnGetPoiListener onGetPoiListener){
        super(context,onGetPoiListener);
        // Results of every search started here come back to this object's callbacks.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * Releases the search and the geo helper; the helper is not used after this.
     */
    public void destroy() {
        poiSearch.destroy();
        // geoHelper exists only after searchLocalPoi has run once, hence the null check.
        if (geoHelper != null) {
            geoHelper.destroy();
        }
    }


    @Override
    public void clearHelper() {
        // With both options cleared, onGetPoiResult ignores late results, and searchCity and
        // searchNearBy find nothing to send.
        nearbySearchOption = null;
        citySearchOption = null;
        location = null;
    }

    @Override
    public boolean searchPoiNearby(DMLocation location, DMPoi last, String keyword) {
        // Validation and the stored location come from the base nearby build, but the search is
        // centred on last, which must not be null. Each page holds 30 results, the radius is 3000
        // and paging starts at page 0.
        if (super.buildNearbySearch(location, keyword)) {
            LatLng startLatLng = new LatLng(last.getLat(), last.getLon());
            nearbySearchOption = new PoiNearbySearchOption()
                    .pageCapacity(30).radius(3000).pageNum(0).scope(2)
                    .keyword(keyword).location(startLatLng);
            return true;
        }
        return false;
    }

    @Override
    public boolean buildCitySearch(DMLocation location, String keyword) {
        if (super.buildCitySearch(location, keyword)) {
            // cityLimit(false) lets results fall outside the city taken from the location. Pages
            // hold 30 results, starting from page 0.
            citySearchOption = new PoiCitySearchOption()
                    .cityLimit(false).city(location.getCity()).pageCapacity(30)
                    .pageNum(0).scope(2).keyword(keyword);
            return true;
        }
        return false;
    }

    @Override
    public boolean buildNearbySearch(DMLocation location, String keyword) {
        if (super.buildNearbySearch(location, keyword)) {
            // Centred on the current position. searchPoiByUid reuses this build for validation and
            // location, passing the uid as the keyword.
            LatLng startLatLng = new LatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude());
            nearbySearchOption = new PoiNearbySearchOption()
                    .pageCapacity(30).radius(3000).pageNum(0).scope(2)
                    .keyword(keyword).location(startLatLng);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean searchPoiByUid(DMLocation location, String uid) {
        // This method sends only the detail request; the nearby option stored by the build is left
        // for a later searchNearBy. The answer arrives in onGetPoiDetailResult.
        if (!buildNearbySearch(location, uid)) {
            return false;
        }
        return poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUids(uid));
    }

    @Override
    public synchronized boolean searchCity() {
        if (MapCommonUtil.checkLocation(location)) {
            if (citySearchOption != null) {
                return poiSearch.searchInCity(citySearchOption);
            }
        }
        return false;
    }

    @Override
    public synchronized boolean searchNearBy() {
        if (MapCommonUtil.checkLocation(location)) {
            if (nearbySearchOption != null) {
                return poiSearch.searchNearby(nearbySearchOption);
            }
        }
        return false;
    }

    @Override
    public boolean searchLocalPoi(DMLocation location) {
        clearHelper();
        if(MapCommonUtil.checkLocation(location)){
            if(geoHelper == null){
                geoHelper = BaiduGeoHelper.newInstance(this);
            }
            geoHelper.geoLatLng(location.getLocation().getLatitude(),location.getLocation().getLongitude());
            return true;
        }
        return false;
    }

    /**
     * 解析搜索结果并回调DMPoi列表，若还有更多页则更新下一页页码
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Once clearHelper has run, no option is stored, so the result is dropped without any
        // callback.
        if (onGetPoiListener == null || (nearbySearchOption == null && citySearchOption == null)) {
            return;
        }
        try {
            // A missing or failed result ends the search. The listener gets searchComplete, not
            // searchError, and the paging state is cleared.
            if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                onGetPoiListener.searchComplete();
                clearHelper();
                return;
            }
            LatLng startLatLng = null;
            // Distances are filled in only when the stored location passes the check. Otherwise
            // each DMPoi keeps the distance it was parsed with.
            if (MapCommonUtil.checkLocation(location)) {
                startLatLng = new LatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude());
            }
            DMPoi dmPoi;
            List<DMPoi> dmPois = new ArrayList<>();
            for (PoiInfo info : poiResult.getAllPoi()) {
                dmPoi = BaiduEntityParser.parsePoiInfo(info);
                if (startLatLng != null) {
                    dmPoi.setDistance(DistanceUtil.getDistance(startLatLng, new LatLng(dmPoi.getLat(), dmPoi.getLon())));
                }
                dmPois.add(dmPoi);
            }
            // Sorting uses DMPoi's natural order and covers this page only.
            Collections.sort(dmPois);
            onGetPoiListener.getPoiList(dmPois);
            // Only the stored option's page number changes here. The next page is requested only
            // when searchNearBy or searchCity is called again.
            // The current page number counts from 0, so more pages remain while it is below
            // the last index, total - 1.
            if (poiResult.getTotalPageNum() > poiResult.getCurrentPageNum() + 1) {    //还有更多页
                // With 3 pages in total, pages 0 and 1 store the next number (1, then 2). Page 2
                // falls to the else branch, reports completion and clears the state.
                int pageNum = poiResult.getCurrentPageNum() + 1;
                if (nearbySearchOption != null) {
                    nearbySearchOption.pageNum(pageNum);
                }
                if(citySearchOption != null){
                    citySearchOption.pageNum(pageNum);
                }
            } else {
                onGetPoiListener.searchComplete();
                clearHelper();
            }
        } catch (Exception e) {
            // Any exception while converting results is reported as a searchError carrying the
            // exception text, and it also ends paging.
            onGetPoiListener.searchError(e.toString());
            clearHelper();
        }

    }

    /**
     * 解析详情搜索结果并回调DMPoi列表
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiResult) {
        if (onGetPoiListener == null) {
            return;
        }
        try {
            if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                onGetPoiListener.searchComplete();
                clearHelper();
                return;
            }
            LatLng startLatLng = null;
            if (MapCommonUtil.checkLocation(location)) {
                startLatLng = new LatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude());
            }
            DMPoi dmPoi;
            List<DMPoi> dmPois = new ArrayList<>();
            // Detail results are not sorted and finish in one callback. Unlike the paged path,
            // success leaves the stored options in place.
            for (PoiDetailInfo info : poiResult.getPoiDetailInfoList()) {
                dmPoi = BaiduEntityParser.parsePoiDetail(info);
                if (startLatLng != null) {
                    dmPoi.setDistance(DistanceUtil.getDistance(startLatLng,new LatLng(dmPoi.getLat(),dmPoi.getLon())));
                }
                dmPois.add(dmPoi);
            }
            onGetPoiListener.getPoiList(dmPois);
            onGetPoiListener.searchComplete();
        } catch (Exception e) {
            onGetPoiListener.searchError(e.toString());
            clearHelper();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGeo(DMLatLng latLng) {

    }

    @Override
    public void onReverseGeo(List<DMPoi> pois) {
        // Only the first reverse geocoded POI is reported, followed by searchComplete. A null or
        // empty list sends no callback.
        if(onGetPoiListener != null){
            if(pois != null && !pois.isEmpty()){
                onGetPoiListener.getPoi(pois.get(0));
                onGetPoiListener.searchComplete();
            }
        }
    }
}
