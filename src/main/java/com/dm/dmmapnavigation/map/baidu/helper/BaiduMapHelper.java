/*
 * Supplies the Baidu MapView for the shared map helper base. The view is built in the constructor,
 * initialised in onCreate and returned for the host to place on screen. After that it is driven
 * through the BaiduMap it exposes. setLocationLayer switches the my-location layer on or off.
 * updateLocationData pushes each new fix onto that layer and animates the camera to it.
 */
package com.dm.dmmapnavigation.map.baidu.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dm.dmmapnavigation.map.base.BaseMapHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;

public class BaiduMapHelper extends BaseMapHelper{

    private MapView mapView;
    private BaiduMap baiduMap;

    public BaiduMapHelper(@NonNull Context context) {
        super(context);
        mapView = new MapView(context,new BaiduMapOptions());
        baiduMap = mapView.getMap();
    }

    @Override
    public View onCreate(@Nullable Bundle savedInstanceState) {
        // The saved state goes to the view first. Then custom map styling is enabled and the scale
        // bar and zoom buttons are hidden before the view is returned.
        mapView.onCreate(context,savedInstanceState);
        MapView.setMapCustomEnable(true);
        mapView.showScaleControl(false);//不显示比例尺
        mapView.showZoomControls(false);//不显示缩放按钮
        return mapView;
    }

    @Override
    public void setLocationLayer(boolean status) {
        baiduMap.setMyLocationEnabled(status);
        MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
        // The true flag turns on direction display and the null keeps the default marker. Any
        // camera movement on new fixes comes from animateMapStatus, not from this mode.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mode, true, null));
    }

    @Override
    public void updateLocationData(DMLocation location,int direction) {
        // Accuracy and position come from the DMLocation, whose inner location must be set, and
        // the direction comes from the caller. Once the layer is updated, the camera moves to the
        // same point.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getAccuracy()).direction(direction)
                .latitude(location.getLocation().getLatitude()).longitude(location.getLocation().getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        animateMapStatus(location.getLocation().getLatitude(),location.getLocation().getLongitude());
    }

    /**
     * Zoom is fixed at 18.5, so any zoom the user chose is replaced on every location update.
     */
    private void animateMapStatus(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.5f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
