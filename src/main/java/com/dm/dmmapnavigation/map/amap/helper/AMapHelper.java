/*
 * Wraps an AMap MapView behind the BaseMapHelper interface. The view is created in the
 * constructor. onCreate forwards the saved state, applies night styling and UI settings, and
 * returns the view for the caller to place. Lifecycle calls are passed straight through.
 * updateLocationData centres the camera on a location with a short animation.
 */
package com.dm.dmmapnavigation.map.amap.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dm.dmmapnavigation.map.base.BaseMapHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;

public class AMapHelper extends BaseMapHelper {

    private MapView mapView;

    public AMapHelper(@NonNull Context context) {
        super(context);
        mapView = new MapView(context);
    }

    /**
     * Runs only from onCreate, after mapView.onCreate, so the map it styles already exists.
     */
    private void resetMapView() {
        mapView.getMap().setMapType(AMap.MAP_TYPE_NIGHT);
        UiSettings settings = mapView.getMap().getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setCompassEnabled(false);
        // All gestures are enabled first and then zoom gestures are turned off. Reversing the two
        // calls would turn zoom back on.
        settings.setAllGesturesEnabled(true);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(false);
        settings.setZoomInByScreenCenter(false);
        settings.setScaleControlsEnabled(false);
    }

    @Override
    public View onCreate(@Nullable Bundle bundle) {
        mapView.onCreate(bundle);
        resetMapView();
        return mapView;
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void setLocationLayer(boolean isOn) {
        // Shows or hides the map's own my-location layer, which is separate from the camera moves
        // in updateLocationData.
        mapView.getMap().setMyLocationEnabled(isOn);
    }

    @Override
    public void updateLocationData(DMLocation dmLocation, int type) {
        // dmLocation.getLocation() must be non-null, because nothing here checks it.
        double lon = dmLocation.getLocation().getLongitude();
        double lat = dmLocation.getLocation().getLatitude();
        // The camera always goes to zoom 17, facing north and flat, whatever the previous camera
        // state was.
        float zoom = 17f;
        float bearing = 0f;
        float tilt = 0f;
        // Animates over 300 ms. Both callbacks are empty, so nothing happens when the animation
        // ends or is cancelled.
        mapView.getMap().animateCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), zoom, bearing, tilt)),
                300, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
