/*
 * Provides a base screen for AMap turn-by-turn navigation that subclasses extend. onCreate
 * registers this activity with the shared AMapNavi engine, turns off the engine's own voice,
 * builds an AMapNaviView with most overlays and controls hidden, and starts a separate location
 * client. The activity lifecycle is forwarded to the navigation view. onDestroy tears down
 * location, the view, the navigation run and the engine. Spoken guidance text is kept in
 * curBroadcastText and sent to the app's SpeakerManager. Most listener callbacks are empty hooks
 * for subclasses, and a cancel from the navigation view finishes the activity.
 */
package com.dm.dmmapnavigation.map.amap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;

public abstract class BaseAMapNavigationActivity extends Activity implements AMapNaviViewListener, AMapNaviListener,
        AMapLocationListener {

    /**
     * Holds the latest guidance sentence from onGetNavigationText. It starts empty until the first
     * instruction arrives.
     */
    public String curBroadcastText = "";
    private AMapLocationClient aMapLocationClient = null;
    private AMapLocationClientOption aMapLocationClientOption = null;
    /**
     * The engine comes from AMapNavi.getInstance rather than a constructor, so it is obtained
     * again in each onCreate and released in onDestroy.
     */
    protected AMapNavi mAMapNavi;
    protected AMapNaviView mAMapNaviView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求无title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        // With the built-in voice off, guidance reaches the user only through onGetNavigationText
        // and SpeakerManager.
        mAMapNavi.setUseInnerVoice(false);

        //获取 AmapNaviView 实例
        mAMapNaviView = new AMapNaviView(this);
        // The view needs the saved state in its own onCreate, and it must get onResume, onPause
        // and onDestroy below so it stays in step with the activity.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        //定制化AmapNaviView
        AMapNaviViewOptions amapNaviViewOptions = new AMapNaviViewOptions();
        // Night styling is switched on here, while the remaining options mostly hide parts of the
        // navigation UI.
        amapNaviViewOptions.setNaviNight(true);
        //不显示指南针
        amapNaviViewOptions.setCompassEnabled(false);
        //不显示路况
        amapNaviViewOptions.setTrafficBarEnabled(false);
        //不显示路况图层
        amapNaviViewOptions.setTrafficLayerEnabled(false);
        //不显示路径光点
        amapNaviViewOptions.setTrafficLine(false);
        //不显示电子眼
        amapNaviViewOptions.setCameraBubbleShow(false);
        //不显示路线全览按钮
        amapNaviViewOptions.setRouteListButtonShow(false);
        //不显示实时路口放大图
        amapNaviViewOptions.setRealCrossDisplayShow(false);
        //不显示下面功能选项的布局
        amapNaviViewOptions.setLayoutVisible(false);
        //设置导航界面UI，是否自动显示全览界面
        amapNaviViewOptions.setAutoDisplayOverview(false);
        mAMapNaviView.setViewOptions(amapNaviViewOptions);
        // Location starts only after the engine and view are ready, and it runs for the life of
        // the activity.
        startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The static flag in MainActivity is set before teardown begins.
        MainActivity.isOnMainActivity = true;
        super.onDestroy();
        // Teardown order is location client first, then the view, then the navigation run
        // (stopNavi) before the engine is destroyed.
        stopLocation();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }

    /**
     * The client uses the application context, not this activity. The option built here is kept in
     * a field so that startLocation can apply it again.
     */
    private void initAMapLocation() {
        aMapLocationClient = new AMapLocationClient(getApplicationContext());
        aMapLocationClientOption = getAMapLocationOption();
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.setLocationListener(this);
    }

    private AMapLocationClientOption getAMapLocationOption() {
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setGpsFirst(false);
        // Allows a 30-second HTTP timeout and asks for continuous fixes every 5 seconds with
        // address lookup, not a single fix.
        aMapLocationClientOption.setHttpTimeOut(30000);
        //设置定位间隔，单位毫秒
        aMapLocationClientOption.setInterval(5000);
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setOnceLocation(false);
        aMapLocationClientOption.setOnceLocationLatest(false);
        // This is a static setter on the option class and is not tied to the instance being built.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        aMapLocationClientOption.setSensorEnable(true);
        aMapLocationClientOption.setWifiScan(true);
        aMapLocationClientOption.setLocationCacheEnable(true);
        aMapLocationClientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return aMapLocationClientOption;
    }

    /**
     * Creates the client lazily and applies the stored option again on every call. After
     * stopLocation has nulled the client, a later call builds a new one.
     */
    private void startLocation() {
        if (aMapLocationClient == null) {
            initAMapLocation();
        }
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.startLocation();
    }

    /**
     * The null check means a second call does nothing. The client is destroyed and dropped, not
     * just paused.
     */
    private void stopLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }

    @Override
    public void onNaviViewLoaded() {
        //此回调代表导航界面布局加载完毕。
    }

    @Override
    public void onNaviCancel() {
        // Finishing the activity leads to onDestroy, which stops navigation and location.
        finish();
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }


    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onGetNavigationText(String text) {
        // The text is stored before it is spoken, so curBroadcastText already holds it while the
        // speech request is made.
        curBroadcastText = text;
        // Every instruction is queued at the NAVIGATION priority level of the shared speaker.
        SpeakerManager.getInstance().speak(TtsLevel.NAVIGATION, text);
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }
}
