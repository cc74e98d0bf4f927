/*
 * Keeps one DMLocation up to date from the Baidu location client. The constructor starts the
 * client at once, with GPS, address and altitude on and a fix every 3000 ms. Each fix reaches
 * onReceiveLocation through a BaiduLocationListener, which copies its fields into the shared
 * object. getLocation returns that same instance, and both methods are synchronized on the helper,
 * so readers see later fixes change it in place. destroy stops the client.
 */
package com.dm.dmmapnavigation.map.baidu.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.baidu.tool.BaiduLocationListener;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.infer.GetLocationInfoHelper;

public class BaiduGetLocationInfoHelper implements GetLocationInfoHelper,
        BaiduLocationListener.OnReceiveLocationListener {

    private LocationClient mLocClient;
    /**
     * Created once and changed in place on each fix. Until the first fix with nonzero coordinates
     * arrives, it carries only the map type.
     */
    private DMLocation location = new DMLocation();

    private BaiduGetLocationInfoHelper(Context context){
        location.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        // 声明LocationClient类
        mLocClient = new LocationClient(context);
        // 注册监听函数
        mLocClient.registerLocationListener(new BaiduLocationListener(this));
        LocationClientOption option = new LocationClientOption();//设置定位参数
        option.setOpenGps(true);
        //需要地址信息
        option.setIsNeedAddress(true);
        //百度经纬度坐标
        option.setCoorType("bd09ll");
        //每3000毫秒定位一次
        option.setScanSpan(3000);
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationPoiList(false);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList()中获得
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public static BaiduGetLocationInfoHelper newInstance(Context context){
        return new BaiduGetLocationInfoHelper(context);
    }

    @Override
    public void destroy(){
        mLocClient.stop();
    }

    @Override
    public synchronized DMLocation getLocation() {
        return location;
    }

    @Override
    public synchronized void onReceiveLocation(BDLocation location) {
        // A fix with latitude or longitude exactly 0 is skipped, so the last good values stay. For
        // example, a fix at (0, 116.4) leaves every field unchanged.
        if (location.getLongitude() != 0 && location.getLatitude() != 0) {
            this.location.setLocation(new DMLatLng(location.getLatitude(),location.getLongitude()));
            this.location.setCity(location.getCity());
            this.location.setProvince(location.getProvince());
            this.location.setDistrict(location.getDistrict());
            this.location.setAddress(location.getAddrStr());
            this.location.setAccuracy(location.getRadius());
            this.location.setSpeed(location.getSpeed());
            this.location.setStatus(parseGpsStatus(location.getGpsAccuracyStatus()));
        }
    }

    /**
     * Maps the SDK's GPS accuracy status to a readable label. Values 1, 2 and 3 give good, medium
     * and poor; any other value keeps the unknown label.
     */
    private String parseGpsStatus(int status){
        String res = "GPS质量未知";
        switch (status){
            case 1:
                res = "GPS质量优";
                break;
            case 2:
                res = "GPS质量中等";
                break;
            case 3:
                res = "GPS质量差";
                break;
        }
        return res;
    }
}
