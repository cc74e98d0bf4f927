/*
 * Fetches AMap input tips for a keyword around the user's located position and returns them as
 * DMPoi entries through OnGetInputTipListListener. searchCity stores the location and starts an
 * async request. The inner listener filters the returned tips and converts each with parseAMapTip,
 * which reads the stored location to add a straight-line distance.
 */
package com.dm.dmmapnavigation.map.amap;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AMapTipSearch {

    public interface OnGetInputTipListListener {

        /**
         * 获取输入提示信息
         */
        void onGetTipList(List<DMPoi> dmPoiList);

    }

    private Context context;

    private OnGetInputTipListListener listener;

    /**
     * Location of the latest searchCity call, kept so the callback can calculate distances.
     */
    private DMLocation location;

    private MyInputTipsListener inputTipsListener;

    public AMapTipSearch(Context context, OnGetInputTipListListener listener) {
        this.context = context;

        this.listener = listener;
        inputTipsListener = new MyInputTipsListener();
    }

    /**
     * 输入提示
     *
     * @param dmLocation 定位城市
     */
    public void searchCity(DMLocation dmLocation, String keywords) {
        // An invalid location or a missing listener ends the call with no request and no callback
        // at all.
        if (!MapCommonUtil.checkLocation(dmLocation) || listener == null) {
            return;
        }
        this.location = dmLocation;
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keywords, location.getCity());
        // 筛选搜索范围
        inputtipsQuery.setCityLimit(false);
        // 设置计算距离的中心点
        inputtipsQuery.setLocation(new LatLonPoint(location.getLocation().getLatitude(), location.getLocation().getLongitude()));
        Inputtips inputtips = new Inputtips(context, inputtipsQuery);
        inputtips.setInputtipsListener(inputTipsListener);
        inputtips.requestInputtipsAsyn();
    }

    private class MyInputTipsListener implements Inputtips.InputtipsListener {

        @Override
        public void onGetInputtips(List<Tip> list, int errCode) {
            if (listener == null) {
                return;
            }
            List<DMPoi> dmPoiList = new ArrayList<>();
            // errCode is not checked, and a null or empty tip list still produces a callback with
            // an empty list.
            if (list != null && !list.isEmpty()) {
                for (Tip tip : list) {
                    // A tip without coordinates is kept only when its type code marks a bus or
                    // subway line.
                    if (tip.getPoint() == null && TextUtils.isEmpty(parseType(tip))) {
                        continue;
                    }
                    dmPoiList.add(parseAMapTip(tip));
                }
            }
            listener.onGetTipList(dmPoiList);
        }

    }

    /**
     * Maps the two line type codes to labels and returns an empty string for any other code, which
     * the filter above reads as no type.
     */
    private String parseType(Tip tip) {
        if (tip.getTypeCode().equals("999901")) {
            // 公交
            return "公交线路";
        } else if (tip.getTypeCode().equals("999902")) {
            // 地铁
            return "地铁线路";
        }
        return "";
    }

    /**
     * 解析搜索数据返回DMPoi
     *
     * @param tip 搜索返回的tip
     */
    private DMPoi parseAMapTip(Tip tip) {
        DMPoi dmPoi = new DMPoi();
        dmPoi.setTips(true);
        dmPoi.setUid(tip.getPoiID());
        dmPoi.setName(tip.getName());
        // The city field receives the tip's adcode, not a city name.
        dmPoi.setCity(tip.getAdcode());
        dmPoi.setDistrict(tip.getDistrict());
        dmPoi.setAddr(tip.getAddress());
        dmPoi.setTag(parseType(tip));
        if (tip.getPoint() != null) {
            dmPoi.setLat(tip.getPoint().getLatitude());
            dmPoi.setLon(tip.getPoint().getLongitude());
            // The distance, in meters from AMapUtils.calculateLineDistance, is set only when the
            // tip has a point and a location is stored.
            if (location != null && location.getLocation() != null) {
                dmPoi.setDistance(
                        AMapUtils.calculateLineDistance(
                                new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()),
                                new LatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude())
                        ));
            }
        }
        return dmPoi;
    }

}
