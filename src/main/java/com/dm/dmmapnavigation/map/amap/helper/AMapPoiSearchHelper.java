/*
 * Runs AMap POI searches and reports results through OnGetPoiListener. The build methods check
 * input through the base class and store a Query in the shared query field: page 0, 30 results,
 * sorted by distance. searchCity and searchNearBy then launch an asynchronous search with that
 * query, and searchNearBy adds a circular bound of the current radius. onPoiSearched ignores
 * replies to an older query and moves the page number on after a handled reply, so the next search
 * call fetches the next page. An empty page or an error clears the query. searchLocalPoi switches
 * to a 200 m mode that reports the nearest POI plus close candidates only when that set changes.
 */
package com.dm.dmmapnavigation.map.amap.helper;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.amap.tool.AMapEntityParser;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapPoiSearchHelper extends BasePoiSearchHelper implements PoiSearch.OnPoiSearchListener {

    private PoiSearch.Query query;
    /**
     * The radius in metres used by searchNearBy. It is reset to 3000 by the nearby builders and
     * set to 200 by searchLocalPoi.
     */
    private int radius = 3000;
    private DMPoi lastLocationPoi = null;
    /**
     * When true, onPoiSearched treats the reply as a local-POI lookup instead of a list for the
     * user.
     */
    private boolean searchLocation = false;
    private int distanceLevel = 0;
    /**
     * Distance thresholds in metres, paired by index with the candidate margins in
     * maxDiffDistance.
     */
    private int[] distanceLevelArr = {10, 20, 30, 40, 50};
    private int[] maxDiffDistance = {1, 2, 5, 10, 10};
    /**
     * Holds the candidate list last sent in local mode. A new list is reported only when its set
     * of uids differs.
     */
    private List<DMPoi> lastPoiList = new ArrayList<>();

    public AMapPoiSearchHelper(Context context, OnGetPoiListener onGetPoiListener) {
        super(context, onGetPoiListener);
    }

    @Override
    public void clearHelper() {
        query = null;
    }

    @Override
    public boolean searchPoiNearby(DMLocation currentLocation, DMPoi centerPoint, String searchTag) {
        if (!super.searchPoiNearby(currentLocation, centerPoint, searchTag)) {
            return false;
        }
        // The arguments are keyword, type and city. Here the tag is the type and the keyword is
        // empty, whereas buildCitySearch passes the tag as the keyword.
        query = new PoiSearch.Query("", searchTag, currentLocation.getCity());
        // The query is centred on the given centre point rather than the current location, so
        // searchNearBy draws its circle around that point.
        query.setLocation(new LatLonPoint(centerPoint.getLat(), centerPoint.getLon()));
        query.setDistanceSort(true);
        query.setPageNum(0);
        //该页返回的条数
        query.setPageSize(30);
        searchLocation = false;
        // Resets both searchLocation and radius so that settings from an earlier searchLocalPoi do
        // not carry over.
        radius = 3000;
        return true;
    }

    @Override
    public boolean buildCitySearch(DMLocation currentLocation, String searchTag) {
        if (!super.buildCitySearch(currentLocation, searchTag)) {
            return false;
        }
        query = new PoiSearch.Query(searchTag, "", currentLocation.getCity());
        //该条件只在设置radius的情况下查询附近poi
        query.setLocation(new LatLonPoint(currentLocation.getLocation().getLatitude(), currentLocation.getLocation().getLongitude()));
        query.setDistanceSort(true);
        //不限制在当前城市内搜索
        query.setCityLimit(false);
        query.setPageNum(0);
        //该页返回的条数
        query.setPageSize(30);
        searchLocation = false;
        return true;
    }

    @Override
    public boolean buildNearbySearch(DMLocation currentLocation, String searchTag) {
        if (!super.buildNearbySearch(currentLocation, searchTag)) {
            return false;
        }
        query = new PoiSearch.Query("", searchTag, currentLocation.getCity());
        //该条件只在设置radius的情况下查询附近poi
        query.setLocation(new LatLonPoint(currentLocation.getLocation().getLatitude(),
                currentLocation.getLocation().getLongitude()));
        query.setDistanceSort(true);
        query.setPageNum(0);
        //该页返回的条数
        query.setPageSize(30);
        searchLocation = false;
        radius = 3000;
        return true;
    }

    @Override
    public boolean searchCity() {
        // Returns false without searching unless the inherited location is valid and a query has
        // been built and not yet cleared.
        if (!MapCommonUtil.checkLocation(location)) {
            return false;
        }
        if (query == null) {
            return false;
        }
        // A new PoiSearch is made on each call. The page number stored in the query decides which
        // page is fetched.
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        return true;
    }

    @Override
    public boolean searchNearBy() {
        if (!MapCommonUtil.checkLocation(location)) {
            return false;
        }
        if (query == null) {
            return false;
        }
        PoiSearch poiSearch = new PoiSearch(context, query);
        //设置周边搜索的中心点以及区域
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(query.getLocation().getLatitude(),
                query.getLocation().getLongitude()), radius, true));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        return true;
    }

    @Override
    public boolean searchLocalPoi(DMLocation currentLocation) {
        // The builder resets radius to 3000 and searchLocation to false, so the local-mode
        // settings must be applied after it, not before.
        if (buildNearbySearch(currentLocation, SearchTag.NEARBY.getAMapSearchTag())) {
            query.setPageSize(30);
            searchLocation = true;
            radius = 200;
            return searchNearBy();
        }
        return false;
    }

    @Override
    public boolean searchPoiByUid(DMLocation currentLocation, String uid) {
        if (!super.searchPoiByUid(currentLocation, uid)) {
            return false;
        }
        // An id lookup does not use a keyword query, so an empty one is passed and the query field
        // is left alone. The result arrives in onPoiItemSearched.
        PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query("", ""));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIIdAsyn(uid);
        return true;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // With no listener, the reply is dropped and the page number is not moved on.
        if (onGetPoiListener == null) {
            return;
        }
        LatLng centerLatLng = null;
        if (resultCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
            PoiSearch.Query resultQuery = poiResult.getQuery();
            //判断是否是上一次搜索
            // A reply to an earlier query is dropped; the pending query waits for its own reply.
            if (!resultQuery.queryEquals(query)) {
                return;
            }
            List<PoiItem> poiItemList = poiResult.getPois();
            if (poiItemList == null || poiItemList.isEmpty()) {
                // An empty page ends the search. Clearing the query makes further searchCity and
                // searchNearBy calls return false until a builder runs again.
                query = null;
                onGetPoiListener.searchComplete();
                return;
            }
            // The centre is known only when the inherited location is valid. Without it, local
            // mode reports nothing and normal results carry no distance.
            if (MapCommonUtil.checkLocation(location)) {
                centerLatLng = new LatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude());
            }
            if (searchLocation) {//搜索本地poi
                // Results are sorted by distance, so the first item is taken as the POI the user
                // is at.
                DMPoi localPoi = AMapEntityParser.parsePoiItem(poiItemList.get(0));
                //判断是否已经刷新过本地poi
                if (!equalsDMPoi(localPoi, lastLocationPoi) && centerLatLng != null) {
                    // This is only reached when the first POI's uid differs from the last one
                    // seen. A POI with an empty uid always counts as new.
                    lastLocationPoi = localPoi;
                    //判断是否是附近有效poi
                    double distance = AMapUtils.calculateLineDistance(centerLatLng,
                            new LatLng(lastLocationPoi.getLat(), lastLocationPoi.getLon()));
                    // The nearest POI was already recorded above. So a POI more than 500 m away
                    // gives an error once, and a repeat of the same POI is then skipped silently.
                    if (distance > 500) {
                        onGetPoiListener.searchError("");
                        return;
                    }
                    localPoi.setDistance(distance);
                    //判断候选poi列表的变化级别
                    for (int j = 0, len = distanceLevelArr.length; j < len; j++) {
                        if (distance < distanceLevelArr[j]) {
                            distanceLevel = j;
                            break;
                        }
                    }
                    List<DMPoi> resultList = new ArrayList<>();
                    resultList.add(localPoi);
                    // Candidates start after the nearest POI and are kept if they lie within the
                    // nearest distance plus the margin. In the 23 m example, that means under 28
                    // m. The list stops at 5 entries, counting the nearest.
                    for (int j = 1, len = poiItemList.size(); j < len; j++) {
                        DMPoi candidatePoi = AMapEntityParser.parsePoiItem(poiItemList.get(j));
                        double candidateDistance = AMapUtils.calculateLineDistance(centerLatLng,
                                new LatLng(candidatePoi.getLat(), candidatePoi.getLon()));
                        if (candidateDistance < distance + maxDiffDistance[distanceLevel]) {
                            resultList.add(candidatePoi);
                        }
                        if (resultList.size() == 5) {
                            break;
                        }
                    }
                    //判断所有候选poi列表是否变化
                    if (equalsPoiList(lastPoiList, resultList)) {
                        return;
                    }
                    // The listener gets the candidate list, then the nearest POI, then completion.
                    // Only after that is the stored list replaced.
                    onGetPoiListener.getPoi(resultList);
                    onGetPoiListener.getPoi(localPoi);
                    onGetPoiListener.searchComplete();
                    lastPoiList.clear();
                    lastPoiList.addAll(resultList);
                }
            } else {//正常搜索
                // Normal mode passes the whole page on, with distances filled in when the centre
                // is known.
                List<DMPoi> dmPoiList = new ArrayList<>();
                for (PoiItem poiItem : poiItemList) {
                    DMPoi dmPoi = AMapEntityParser.parsePoiItem(poiItem);
                    if (centerLatLng != null) {
                        dmPoi.setDistance(AMapUtils.calculateLineDistance(centerLatLng,
                                new LatLng(dmPoi.getLat(), dmPoi.getLon())));
                    }
                    dmPoiList.add(dmPoi);
                }
                onGetPoiListener.getPoiList(dmPoiList);
            }
            // Sets the next page from the page this reply answered, so a later search call
            // continues from there.
            this.query.setPageNum(resultQuery.getPageNum() + 1);
        } else {
            // Any failure code or null result clears the query and is reported with the same fixed
            // message, whatever the code was.
            query = null;
            onGetPoiListener.searchError("no net");
        }
    }

    /**
     * Compares lists by uid as multisets of one. Each old uid must be matched exactly once. For
     * example, [a,b] against [b,a] is equal, while [a,b] against [a,a] fails because a counts 2
     * and b counts 0. An empty or null list never matches, so the first local report always goes
     * out.
     */
    private boolean equalsPoiList(List<DMPoi> oldArr, List<DMPoi> newArr) {
        if (UiCommonUtil.listIsEmpty(oldArr) || UiCommonUtil.listIsEmpty(newArr)) {
            return false;
        }
        if (oldArr.size() != newArr.size()) {
            return false;
        }
        Map<String, Integer> map = new HashMap<>();
        for (DMPoi node : oldArr) {
            map.put(node.getUid(), 0);
        }
        for (DMPoi node : newArr) {
            String key = node.getUid();
            if (!map.containsKey(key)) {
                return false;
            }
            Integer temp = map.get(key);
            if (null != temp) {
                map.put(key, temp + 1);
            }
        }
        for (Integer v : map.values()) {
            if (v != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
        if (onGetPoiListener == null) {
            return;
        }
        // A failed id lookup reports the result code as the error text.
        if (poiItem == null) {
            onGetPoiListener.searchError(String.valueOf(resultCode));
            return;
        }
        DMPoi resultPoi = AMapEntityParser.parsePoiItem(poiItem);
        // Distance is filled in only when the inherited location is valid.
        if (MapCommonUtil.checkLocation(location)) {
            resultPoi.setDistance(
                    AMapUtils.calculateLineDistance(
                            new LatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude()),
                            new LatLng(resultPoi.getLat(), resultPoi.getLon())
                    )
            );
        }
        onGetPoiListener.getPoi(resultPoi);
        onGetPoiListener.searchComplete();
    }

    /**
     * POIs match only by non-empty equal uids. A null POI or an empty uid makes them unequal.
     */
    private boolean equalsDMPoi(DMPoi src, DMPoi dest) {
        if (src == null || dest == null) {
            return false;
        }
        if (TextUtils.isEmpty(src.getUid()) || TextUtils.isEmpty(dest.getUid())) {
            return false;
        }
        return src.getUid().equals(dest.getUid());
    }

}
