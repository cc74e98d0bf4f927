/*
 * Turns a coordinate into nearby points of interest through a GeoCoder and returns the results as
 * app entities. The helper registers itself as the coder's result listener. geoLatLng starts an
 * asynchronous request, and the answer comes back through onGetReverseGeoCodeResult. That method
 * parses each PoiInfo and hands the list to the OnGetGeoResultListener given at creation. Forward
 * geocode results become a DMLatLng tagged with the Baidu map type. destroy releases the coder and
 * is meant as the last call.
 */
package com.dm.dmmapnavigation.map.baidu.helper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.baidu.tool.BaiduEntityParser;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.infer.OnGetGeoResultListener;

import java.util.ArrayList;
import java.util.List;

public class BaiduGeoHelper implements OnGetGeoCoderResultListener {

    private GeoCoder coder = GeoCoder.newInstance();
    private OnGetGeoResultListener listener;

    /**
     * The constructor is private, so newInstance is the only way in. The listener may be null, in
     * which case every result is dropped.
     */
    private BaiduGeoHelper(OnGetGeoResultListener listener){
        coder.setOnGetGeoCodeResultListener(this);
        this.listener = listener;
    }

    public static BaiduGeoHelper newInstance(OnGetGeoResultListener listener){
        return new BaiduGeoHelper(listener);
    }

    /**
     * Releases the coder; the helper is not used after this.
     */
    public void destroy(){
        coder.destroy();
    }

    /**
     * Asks asynchronously for the first page (0) of at most 10 POIs within a radius of 100 around
     * the point; the answer arrives in onGetReverseGeoCodeResult.
     */
    public void geoLatLng(double lat, double lon){
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat,lon))
                .newVersion(1).pageNum(0).pageSize(10).radius(100));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if(listener != null){
            if(geoCodeResult.getLocation()!=null){
                DMLatLng latLng = new DMLatLng();
                latLng.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
                latLng.setLatitude(geoCodeResult.getLocation().latitude);
                latLng.setLongitude(geoCodeResult.getLocation().longitude);
                listener.onGeo(latLng);
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    // A missing or empty POI list produces no callback at all, so a caller waiting on onReverseGeo
    // hears nothing in that case.
    if(reverseGeoCodeResult.getPoiList()!=null && reverseGeoCodeResult.getPoiList().size()>0){
        if(listener != null){
            List<DMPoi> pois = new ArrayList<>();
            for (PoiInfo info : reverseGeoCodeResult.getPoiList()){
                DMPoi poi = BaiduEntityParser.parsePoiInfo(info);
                pois.add(poi);
            }
            listener.onReverseGeo(pois);
        }
    }
    }
}
