/*
 * Runs a speech-driven walking navigation screen. It reads a departure and an arrival POI from the
 * intent, asks the inherited navigator to calculate a walking route once it initialises, then
 * starts navigation and turns each navigation callback into on-screen text and TTS announcements.
 * Compass readings are compared with the bearing of the current route link to report how far left
 * or right the user is facing. Location fixes trigger a nearby-POI search whose results rotate
 * through the POI label and are spoken periodically. Several main-looper handlers schedule the
 * speech, and the shared flags isWarning and isFinished decide its priority and stop it once the
 * route ends.
 */
package com.dm.dmmapnavigation.map.amap.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.application.DMMapApplication;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.map.amap.helper.AMapPoiSearchHelper;
import com.dm.dmmapnavigation.map.amap.helper.AMapShareHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;
import com.dm.dmmapnavigation.ui.activity.ItemSelectActivity;
import com.dm.dmmapnavigation.ui.activity.NearbyPoiActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 高德步行导航
 */
public class AMapWalkNavigationActivity extends BaseAMapNavigationActivity implements SensorEventListener, OnGetPoiListener {
    /**
     * Extra keys written by compressData and read in onCreate. Both sides must use the same key,
     * or the POIs arrive as null and onInitNaviSuccess fails on them.
     */
    private static final String INTENT_DATA_DEPART = "INTENT_DATA_DEPART";
    private static final String INTENT_DATA_ARRIVE = "INTENT_DATA_ARRIVE";

    /**
     * These three action buttons are hidden and shown together with the four switch buttons by
     * showHideButtons.
     */
    @BindView(R.id.btn_share_location)
    TextView btnShareLocation;
    @BindView(R.id.btn_broadcast_nearby)
    TextView btnBroadcastNearby;
    @BindView(R.id.btn_collect_location)
    TextView btnCollectLocation;

    /**
     * textNavigation shows remaining distance and time, and textNavigationInfo shows the current
     * step instruction. Every update also copies the text into the content description so screen
     * readers announce it.
     */
    @BindView(R.id.text_navigation)
    TextView textNavigation;
    @BindView(R.id.text_navigation_info)
    TextView textNavigationInfo;
    /**
     * textInfo holds the deflection sentence that speakRoadAngleRunnable reads back and speaks.
     * textPoiInfo holds the nearby-POI label that speakPoiInfoRunnable speaks.
     */
    @BindView(R.id.text_info)
    TextView textInfo;
    @BindView(R.id.text_poiInfo)
    TextView textPoiInfo;

    @BindView(R.id.btn_show_map)
    TextView btnShowMap;
    @BindView(R.id.btn_direction_switch)
    TextView btnDirectionSwitch;

    /**
     * Both are hidden in onCreate but stay wired to onViewClicked.
     */
    @BindView(R.id.btn_rebrodcastnvaiinfo)
    TextView btnRebrodcastnvaiinfo;
    @BindView(R.id.btn_poiinfo)
    TextView btnPoiinfo;
    @BindView(R.id.btn_routeinfo)
    TextView btnRouteinfo;

    /**
     * Container into which onCreate adds the inherited navigation map view.
     */
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.btn_walk_info_switch)
    TextView btnWalkInfoSwitch;
    @BindView(R.id.btn_road_angle_switch)
    TextView btnRoadAngleSwitch;
    @BindView(R.id.btn_distance_switch)
    TextView btnDistanceSwitch;
    private Context context;
    /**
     * Set on arrival or on an end-of-navigation prompt. The distance and angle runnables return
     * early once it is true, so nothing more is spoken after the route ends.
     */
    private boolean isFinished = false;
    private DMPoi departPoi;
    private DMPoi arrivePoi;
    private AMapPoiSearchHelper locationPoiSearchHelper;
    private AMapPoiSearchHelper nearbyPoiSearchHelper;
    private DMLocation location;
    private Vibrator mVibrator;
    private AMapNaviPath path;
    private SensorManager sensorManager;
    /**
     * Deflection threshold in degrees above which the angle is spoken. It is loaded in onCreate,
     * with 45 as the fallback.
     */
    private int roadAngleOptionValue;
    /**
     * Metres walked between distance announcements. It is loaded in onCreate, with 50 as the
     * fallback.
     */
    private int distanceOptionValue;
    private DMRouteLine currentRouteLine;
    /**
     * Route length captured when a route is calculated. onNaviInfoUpdate subtracts the remaining
     * distance from it to get the distance walked.
     */
    private int totalDistance;
    private int destDistance;
    /**
     * Bearing of the current route link in degrees. -1 means no route yet, and resetDiffAngle then
     * reports no deflection.
     */
    private int destDirection = -1;
    /**
     * Last accepted compass heading. It feeds the 0.2-degree change filter and the relative start
     * direction in onCalculateRouteSuccess.
     */
    private float lastDirection;
    /**
     * Chooses between the start phrase and the reroute phrase in onCalculateRouteSuccess.
     */
    private boolean firstCalculateRouteSuccess = true;
    /**
     * Count of distance intervals already announced. It is reset to 1 on every route calculation.
     */
    private int speakDistanceCount = 1;
    /**
     * Icon type that last triggered a vibration, so a repeated update for the same turn does not
     * vibrate again.
     */
    private int curIconType = -1;
    /**
     * Set by onNaviInfoUpdate for a turn-type icon and consumed by the next onGetNavigationText,
     * which vibrates before speaking.
     */
    private boolean needBee = false;
    private boolean needSpeakRoadAngle = false;
    /**
     * One-shot flag: the next distance, angle or POI announcement is raised to WARNING level and
     * the flag is cleared.
     */
    private boolean isWarning = false;
    /**
     * Lets the first run of speakPoiInfoRunnable only start its 60-second cycle without speaking.
     */
    private boolean isFirstSpeakPoi = true;

    /**
     * Starts as an empty DMPoi, so the label, share and collect code always has an object to read
     * before any search result arrives.
     */
    private DMPoi nearbyPoi;
    /**
     * Set by tapping the POI label, so the next resetNearbyPoiInfo speaks the label at once
     * instead of waiting for the cycle.
     */
    private boolean needSpeakPoi = false;

    /**
     * When the app returns to the foreground, the POI announcement cycle restarts immediately.
     * Removing first keeps only one copy of the runnable pending.
     */
    private DMMapApplication.AppLifeCallBack callBack = new DMMapApplication.AppLifeCallBack() {
        @Override
        public void backApp() {
            speakPoiInfoHandler.removeCallbacks(speakPoiInfoRunnable);
            speakPoiInfoHandler.post(speakPoiInfoRunnable);
        }

        @Override
        public void levelApp() {
        }
    };

    /**
     * Time of the back press that showed the exit toast. A second press within 5000 ms finishes
     * the activity.
     */
    private long exitTime = 0L;
    /**
     * True while the 20-second location watchdog is pending. The first location fix clears it and
     * cancels the watchdog.
     */
    private boolean checkLocation = false;
    private Handler checkLocationHandler = new Handler(Looper.getMainLooper());
    private AlertDialog warningAlert;
    /**
     * Fires 20 seconds after onCreate if no location fix has arrived. With GPS off or no network
     * it shows a dialog and checks again every 20 seconds. Otherwise it shows a weak-signal dialog
     * once and does not reschedule.
     */
    private Runnable checkLocationRunnable = new Runnable() {
        @Override
        public void run() {
            // While a previous warning is still on screen, no second dialog is stacked; the check
            // is deferred another 20 seconds.
            if (warningAlert != null && warningAlert.isShowing()) {
                checkLocationHandler.postDelayed(this, 20 * 1000);
                return;
            }

            if (!UiCommonUtil.checkGPSIsOpen(context)) {
                warningAlert = DialogUtil.singleButtonDialogBuilder(context, "",
                        "无法获得当前位置信息，请打开GPS后重试！",
                        "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system location settings so the user can turn GPS on.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                warningAlert.show();

                checkLocationHandler.postDelayed(this, 20 * 1000);
            } else if (!UiCommonUtil.isNetworkAvailable(context)) {
                warningAlert = DialogUtil.singleButtonDialogBuilder(context, "",
                        "您没有打开网络或网络信号差，请检查后重试！",
                        "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                warningAlert.show();

                checkLocationHandler.postDelayed(this, 20 * 1000);
            } else {
                // GPS and network are both available, so the missing fix is reported as weak
                // signal. This branch does not repost, so it runs at most once per pending check.
                warningAlert = DialogUtil.singleButtonDialogBuilder(context, "",
                        "当前GPS信号弱，请到开阔地带重试！",
                        "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                warningAlert.show();
            }
        }
    };

    /**
     * Speaks the String carried in msg.obj at NAVIGATION level. onGetNavigationText uses it to
     * delay navigation prompts by 500 ms.
     */
    private Handler speakTextHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SpeakerManager.getInstance().speak(TtsLevel.NAVIGATION, (String) msg.obj);
        }
    };

    private Handler speakDistanceHandler = new Handler(Looper.getMainLooper());
    /**
     * One-shot announcement of the remaining distance, for example "距目的地120米" when destDistance is
     * 120. It is posted by onNaviInfoUpdate each time another distance interval is crossed, and by
     * the distance switch.
     */
    private Runnable speakDistanceRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinished) {
                return;
            }

            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE)) {
                curBroadcastText = String.format(Locale.CHINA, "距目的地%d米", destDistance);
                TtsLevel ttsLevel = TtsLevel.DISTANCE;
                // Consumes the one-shot warning flag, so only the first announcement after a
                // switch is turned on is raised to WARNING.
                if (isWarning) {
                    isWarning = false;
                    ttsLevel = TtsLevel.WARNING;
                }

                SpeakerManager.getInstance().speak(ttsLevel, curBroadcastText);
            }
        }
    };

    private Handler speakRoadAngleHandler = new Handler(Looper.getMainLooper());
    /**
     * Once started, repeats every 3 seconds. It speaks textInfo when deflection speech is enabled
     * and either the switch forced it or diffDeg exceeds the threshold. For example, with a
     * threshold of 45 and diffDeg 60, "偏右 60 度" is repeated every 3 seconds until the user turns.
     */
    private Runnable speakRoadAngleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinished) {
                return;
            }

            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE)
                    && (needSpeakRoadAngle || diffDeg > roadAngleOptionValue)) {
                TtsLevel ttsLevel = TtsLevel.ANGLE;
                if (isWarning) {
                    isWarning = false;
                    ttsLevel = TtsLevel.WARNING;
                }

                SpeakerManager.getInstance().speak(ttsLevel, textInfo.getText().toString());
            }

            // The forced flag covers one run only; later runs speak only above the threshold.
            needSpeakRoadAngle = false;
            // Removing before reposting keeps a single pending copy, even when resetDiffAngle or a
            // switch has also posted it.
            speakRoadAngleHandler.removeCallbacks(this);
            speakRoadAngleHandler.postDelayed(this, 3000);
        }
    };
    
    /**
     * Lifecycle entry. It binds views, reads the POIs, registers sensors and the app callback,
     * loads thresholds and starts the location watchdog. Navigation itself starts later, from the
     * inherited init callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_walknavi);
        ButterKnife.bind(this);
        setTitle("");
        context = this;

        // The route-list and rebroadcast buttons are hidden on this screen.
        btnRouteinfo.setVisibility(View.GONE);
        btnRebrodcastnvaiinfo.setVisibility(View.GONE);

        // Shows the one-time navigation hint on the first use only; afterCheck records that it has
        // been shown.
        if (FirstCheckUtil.getInstance().checkFirst(FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION)) {
            FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION);
            DialogUtil.singleButtonDialogBuilder(this,
                    "",
                    FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION.CONTENT,
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        layoutContent.addView(mAMapNaviView);

        initBtnInfo();

        Intent intent = getIntent();
        // Both POIs are null when the activity is started without compressData.
        departPoi = (DMPoi) intent.getSerializableExtra(INTENT_DATA_DEPART);
        arrivePoi = (DMPoi) intent.getSerializableExtra(INTENT_DATA_ARRIVE);

        // Filled by onLocationChanged. getLocation() stays null until the first fix, which the
        // share, nearby and collect actions check.
        location = new DMLocation();
        location.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());

        nearbyPoi = new DMPoi();

        // Both helpers report back to this activity's OnGetPoiListener methods. The location
        // helper runs on every fix and on a tap of the POI label.
        locationPoiSearchHelper = new AMapPoiSearchHelper(this, this);
        nearbyPoiSearchHelper = new AMapPoiSearchHelper(this, this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Up to API 28 the orientation sensor's values[0] is used directly as the heading. Newer
        // builds combine the accelerometer and magnetic field in onSensorChanged instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        } else {// high version
            Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_UI);

            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }

        // Maps the stored option indexes to threshold values. Any exception, such as an index with
        // no matching item, falls back to 45 degrees and 50 metres.
        try {
            roadAngleOptionValue = AppLocalData.DEFLECTION_VALUE.findItemByIndex
                    (AppLocalData.getIntegerSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_VALUE)).VALUE;
            distanceOptionValue = AppLocalData.DISTANCE_VALUE.findItemByIndex
                    (AppLocalData.getIntegerSetting(AppLocalData.SETTING.ROUTE_DISTANCE_VALUE)).VALUE;
        } catch (Exception e) {
            roadAngleOptionValue = 45;
            distanceOptionValue = 50;
        }

        // Paired with the unregister in onDestroy.
        DMMapApplication.application.registerAppLifeCallBack(callBack);
        textPoiInfo.setContentDescription("正在加载当前地点");
        textInfo.setContentDescription("正在获取偏角信息");
        textNavigationInfo.setContentDescription("正在加载导航信息");
        textNavigation.setContentDescription("正在加载导航信息");
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

        // Starts the location watchdog; onLocationChanged cancels it on the first fix.
        checkLocationHandler.postDelayed(checkLocationRunnable, 20 * 1000);
        checkLocation = true;
    }

    @Override
    protected void onResume() {
        // Restarts the POI cycle each time the screen resumes. Removing first prevents duplicate
        // pending runs.
        super.onResume();
        speakPoiInfoHandler.removeCallbacks(speakPoiInfoRunnable);
        speakPoiInfoHandler.post(speakPoiInfoRunnable);
    }

    @Override
    protected void onDestroy() {
        // Stops navigation, releases the map view and sensors, and removes the repeating runnables
        // so none of them touch views after the screen is gone.
        super.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        mAMapNaviView.onDestroy();
        sensorManager.unregisterListener(this);
        speakRoadAngleHandler.removeCallbacks(speakRoadAngleRunnable);
        speakDistanceHandler.removeCallbacks(speakDistanceRunnable);
        speakPoiInfoHandler.removeCallbacks(speakPoiInfoRunnable);
        checkLocationHandler.removeCallbacks(checkLocationRunnable);
        loopShowLocationPoiHandler.removeCallbacks(loopShowLocationPoiRunnable);
        DMMapApplication.application.unregisterAppLifeCallBack(callBack);
    }

    @Override
    public void onBackPressed() {
        // When the buttons are hidden, back first brings them back. Otherwise a first press shows
        // a toast and a second press within 5 seconds leaves.
        if (!buttonIsShowing) {
            showHideButtons();
            return;
        }

            if (System.currentTimeMillis() - exitTime > 5000) {
                ToastUtil.showToast(this, "再按一次退出导航");
                exitTime =System.currentTimeMillis();
            } else {
                finish();
            }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Copies the fix into the shared location, then starts a nearby-POI search for it.
        location.setLocation(new DMLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        location.setCity(aMapLocation.getCity());
        location.setProvince(aMapLocation.getProvince());
        location.setDistrict(aMapLocation.getDistrict());
        location.setAddress(aMapLocation.getAddress());
        location.setAccuracy(aMapLocation.getAccuracy());
        location.setSpeed(aMapLocation.getSpeed());

        locationPoiSearchHelper.searchLocalPoi(location);

        // The first fix proves location works, so the pending watchdog is cancelled once and never
        // re-armed.
        if (checkLocation) {
            checkLocation = false;
            checkLocationHandler.removeCallbacks(checkLocationRunnable);
        }
    }

    @Override
    public void onGetNavigationText(String s) {
        // Start-of-navigation and safety prompts are dropped, because onCalculateRouteSuccess
        // speaks its own start sentence.
        if (s.contains("步行导航开始，从当前位置")
                || s.contains("夜间出行，请注意安全")
                || s.contains("雨天出行，请注意安全")) {// remove 开始导航相关提示
            return;
        }

        boolean needFinish = false;
        // Any end-of-navigation prompt is replaced by endLR's sentence about which side the
        // destination lies on.
        if (s.equals("目的地在您左侧，步行导航结束")
                || s.equals("目的地在您右侧，步行导航结束")
                || s.equals("目的地在您附近，步行导航结束")
                || s.equals("到达目的地附近，步行导航结束")
                || s.contains("导航结束")) {// remove 导航结束提示

            finish();
            needFinish = true;
            curBroadcastText = endLR();// 当前点和终点关系
        } else {// 将导航文字提示放入音频队列中播放
            curBroadcastText = s;
        }

        // isFinished is still false here for an end prompt, so the end sentence is queued before
        // the flag is set below.
        if (!isFinished) {
            // A pending turn vibrates the device once for 500 ms, just before the prompt that
            // describes the turn.
            if (needBee) {
                needBee = false;
                mVibrator.vibrate(500);
            }

            // The message carries the text, so it is spoken 500 ms later even if another
            // announcement writes curBroadcastText in between.
            speakTextHandler.sendMessageDelayed(speakTextHandler.obtainMessage(0, curBroadcastText), 500);
        }

        if (needFinish) {
            isFinished = true;
            finish();
        }
    }

    @Override
    public void onInitNaviSuccess() {
        // Both POIs must be present here; their coordinates become the start and end of the
        // walking route request.
        NaviLatLng p1 = new NaviLatLng(departPoi.getLat(), departPoi.getLon());
        NaviLatLng p2 = new NaviLatLng(arrivePoi.getLat(), arrivePoi.getLon());
        mAMapNavi.calculateWalkRoute(p1, p2);


        /* 保存路线 */
        currentRouteLine = new DMRouteLine();
        // The route line keeps only its end points for now; parsePathToWalkLine adds the steps
        // after the route is calculated.
        currentRouteLine.setEnter(new DMLatLng(departPoi.getLat(), departPoi.getLon()));
        currentRouteLine.setExit(new DMLatLng(arrivePoi.getLat(), arrivePoi.getLon()));
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        // GPS 导航
        mAMapNavi.startNavi(1);
        // The calculated path is kept for onNaviInfoUpdate, getPoiLR and endLR, which all index
        // into it.
        path = mAMapNavi.getNaviPath();

        parsePathToWalkLine();

        totalDistance = path.getAllLength();
        // Counting restarts on every calculation, including a reroute, because totalDistance is
        // replaced by the new path's length.
        speakDistanceCount = 1;
        // The bearing of the first segment of the first link is the initial walking direction;
        // destDirection is seeded with it before any NaviInfo arrives.
        NaviLatLng p1 = path.getSteps().get(0).getLinks().get(0).getCoords().get(0);
        NaviLatLng p2 = path.getSteps().get(0).getLinks().get(0).getCoords().get(1);
        int degree = MapCommonUtil.getPointDegree(p2.getLongitude() - p1.getLongitude(), p2.getLatitude() - p1.getLatitude());
        destDirection = degree;

        // With DIRECTION_AB set, the direction is spoken relative to the current heading. For
        // example, a heading of 90 and a bearing of 30 pass 60 to translateDes. Otherwise the
        // absolute bearing is passed.
        String broadcastText = AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_AB)
                ? MapCommonUtil.translateDes((int) (lastDirection - degree), true, false)
                : MapCommonUtil.translateDes(degree, false, false);
        // The first success uses the start phrase; any later success is treated as a reroute.
        if (firstCalculateRouteSuccess) {
            curBroadcastText = "从当前位置向";
        } else {
            curBroadcastText = "偏航重新规划，向";
        }
        curBroadcastText += broadcastText + "出发";
        SpeakerManager.getInstance().speak(TtsLevel.NORMAL, curBroadcastText);
        firstCalculateRouteSuccess = false;
    }

    private int lastDeg;
    private int diffDeg;
    private int curDirection;
    private NaviLatLng curP1;
    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        // Vibration is requested only for turn-type icons, and only when the icon differs from the
        // last one that vibrated.
        if (needBee(info.getIconType()) && curIconType != info.getIconType()) {
            needBee = true;
            curIconType = info.getIconType();
        }

        String naviText = "剩余" + DMPoiUtil.formatDistance(info.getPathRetainDistance()) + ", "
                + DMPoiUtil.formatDuration(info.getPathRetainTime());
        textNavigation.setText(naviText);
        textNavigation.setContentDescription(textNavigation.getText().toString());

        naviText = parseIconType(info.getCurStepRetainDistance(), info.getIconType(),
                info.getCurrentRoadName(), info.getNextRoadName());
        textNavigationInfo.setText(naviText);
        textNavigationInfo.setContentDescription(textNavigationInfo.getText().toString());

        /* 偏航判断 */
        curP1 = path.getSteps().get(info.getCurStep()).getLinks().get(info.getCurLink()).getCoords().get(0);
        NaviLatLng p2 = path.getSteps().get(info.getCurStep()).getLinks().get(info.getCurLink()).getCoords().get(1);
        int degree = MapCommonUtil.getPointDegree(p2.getLongitude() - curP1.getLongitude(), p2.getLatitude() - curP1.getLatitude());
        destDirection = degree;

        destDistance = info.getPathRetainDistance();
        if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE)) {
            // Distance walked divided by the interval. Example: total 500, remaining 380, interval
            // 50 gives 120 / 50 = 2; the count of 1 is below 2, so it becomes 2 and one
            // announcement is posted. At most one announcement is posted per update.
            int curSpeakCount = Math.abs(totalDistance - destDistance) / distanceOptionValue;
            if (speakDistanceCount < curSpeakCount) {
                speakDistanceCount++;
                speakDistanceHandler.post(speakDistanceRunnable);
            }
        } else {
            // With the setting off, any announcement already posted but not yet run is cancelled.
            speakDistanceHandler.removeCallbacks(speakDistanceRunnable);
        }
    }

    @Override
    public void onArriveDestination() {
        // If an end prompt already finished navigation, the arrival sentence is not spoken a
        // second time.
        if (!isFinished) {
            mVibrator.vibrate(500);
            SpeakerManager.getInstance().speak(TtsLevel.WARNING, endLR());
        }

        isFinished = true;
        mAMapNavi.stopNavi();
        finish();
    }

    @Override
    public void onInitNaviFailure() {
        ToastUtil.showToast(getApplicationContext(), "高德导航初始化失败！");
        finish();
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        String msg = "步行导航线路规划失败，无法开启步行导航";
        // Error code 20 gets its own message saying the start is too far from the destination;
        // every other failure gets the generic message.
        if (result.getErrorCode() == 20){
            msg = "起始点距离目的地太远，无法开启步行导航";
        }

        ToastUtil.showToast(getApplicationContext(), msg);
        finish();
    }

    /**
     * Computes the clockwise difference between heading and route bearing and folds it into 0–180
     * with a side. Example: heading 350, bearing 20 gives (350+360-20)%360 = 330, which is above
     * 180, so "偏左 30 度". Heading 30, bearing 350 gives 40, so "偏右 40 度".
     */
    private void resetDiffAngle(int currentDirection) {
        curDirection = currentDirection;
        if (destDirection == -1) {// 没有路线时
            diffDeg = -1;
        } else {
            int tmpDiffDeg = (currentDirection + 360 - destDirection) % 360;

            boolean isAnti;// 角度是否是逆时针差值
            if (tmpDiffDeg > 180) {
                isAnti = true;
                diffDeg = 360 - tmpDiffDeg;
            } else {
                isAnti = false;
                diffDeg = tmpDiffDeg;
            }

            String directionText = "";
            if (diffDeg == 0) {
                directionText = "0 度";
            } else if (isAnti) {
                directionText = "偏左 " + diffDeg + " 度";
            } else {
                directionText = "偏右 " + diffDeg + " 度";
            }

            textInfo.setText(directionText);
            textInfo.setContentDescription(textInfo.getText().toString());

            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE)) {
                // Speaks only when the angle has moved more than 5 degrees since it was last
                // spoken. The 500 ms delay, restarted on every change, lets a turning user settle
                // before speech.
                if (Math.abs(lastDeg - diffDeg) > 5) {// 偏角相差5度以上场景下，语音播报修正建议
                    lastDeg = diffDeg;
                    speakRoadAngleHandler.removeCallbacks(speakRoadAngleRunnable);
                    speakRoadAngleHandler.postDelayed(speakRoadAngleRunnable, 500);
                }
            }
        }
    }

    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 接受方向感应器的类型
        float direction ;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // On older builds the orientation sensor's first value is already the heading in
            // degrees.
            direction = event.values[0];
        } else {
            // Each event updates one of the two readings; the heading is recomputed from the
            // latest pair on either event.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = event.values;
            }

            float[] values = new float[3];
            float[] R = new float[9];
            // Until both readings exist the matrix cannot be built, and no heading is taken.
            if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues)) return;
            SensorManager.getOrientation(R, values);
            //  确保数值为正
            direction = (float) Math.toDegrees(values[0]);
            if (direction < 0) direction += 360;
        }

        // Changes of 0.2 degrees or less are ignored. The heading is rounded to the nearest
        // degree, for example 89.6 becomes 90.
        if (Math.abs(lastDirection - direction) > 0.2) {
            curDirection = (int) (direction + 0.5);
            lastDirection = direction;
            resetDiffAngle(curDirection);

            // The POI's side depends on the route bearing, so the label is refreshed together with
            // the deflection.
            String poiLR = getPoiLR(nearbyPoi);
            if (!TextUtils.isEmpty(poiLR)) {
                textPoiInfo.setText(poiLR);
                textPoiInfo.setContentDescription(poiLR);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理此方法的代码
    }

    private String getPoiLR(DMPoi poi) {
        // The side is judged against the current route bearing. Example: route bearing 90 and POI
        // bearing 30 give (90+360-30)%360 = 60, below 180, so "左". A POI bearing of 150 gives 300,
        // so "右". Before any NaviInfo has set curP1, the name is returned alone.
        if (curP1 != null && poi != null && !TextUtils.isEmpty(poi.getName())){
            int degree = MapCommonUtil.getPointDegree(poi.getLon() - curP1.getLongitude(), poi.getLat() - curP1.getLatitude());
            int diffDegree = (destDirection + 360 - degree) % 360;
            String LRStr = diffDegree < 180 ? "左" : "右";
            return poi.getName() + " " + LRStr;
        } else if (poi != null) {
            return poi.getName();
        } else {
            return "";
        }
    }

    /**
     * @return 当前位置和目的地关系
     */
    private String endLR() {
        // Requires at least two path coordinates. The final segment runs from the second-to-last
        // point to the last point.
        List<NaviLatLng> nls = path.getCoordList();
        NaviLatLng p1 = nls.get(nls.size() - 1);
        NaviLatLng p2 = nls.get(nls.size() - 2);
        DMLatLng p3 = new DMLatLng(p2.getLatitude(), p2.getLongitude());
        DMLatLng p4 = new DMLatLng(p1.getLatitude(), p1.getLongitude());
        int degree1 = MapCommonUtil.getPointDegree(arrivePoi.getLon() - p3.getLongitude(), arrivePoi.getLat() - p3.getLatitude());
        int degree2 = MapCommonUtil.getPointDegree(p4.getLongitude() - p3.getLongitude(), p4.getLatitude() - p3.getLatitude());
        String LRStr = "导航结束, 目的地在您的";
        // Compares the bearing to the destination with the final segment's bearing. Example:
        // segment 0 and destination 45 give 45, which is within 180, so "右侧附近". A destination at
        // 300 gives 300, so "左侧附近".
        if (((degree1 + 360) % 360 - (degree2 + 360) % 360 + 360) % 360 <= 180) LRStr += "右侧附近";
        else LRStr += "左侧附近";
        return LRStr;
    }

    private void resetNearbyPoiInfo(DMPoi poi) {
        // A POI replaces the current one only when its uid or name differs. It is accepted only
        // after navigation info has set curP1, so the side can be computed.
        if (!poi.getUid().equals(nearbyPoi.getUid()) || !poi.getName().equals(nearbyPoi.getName())) {
            if (curP1 != null) {
                nearbyPoi = poi;
                String poiLR = getPoiLR(nearbyPoi);
                // Only a changed label is spoken, 1 second later. Earlier pending speech is
                // removed so rapid changes produce a single announcement.
                if (!poiLR.equals(textPoiInfo.getText().toString())) {// 只在地点名称改变时才需要重播
                    speakPoiInfoHandler.removeCallbacks(speakPoiInfoRunnable);
                    speakPoiInfoHandler.postDelayed(speakPoiInfoRunnable, 1000);
                }

                textPoiInfo.setText(poiLR);
                textPoiInfo.setContentDescription(poiLR);
            }
        }

        // A tap on the label asks for immediate speech on the next result, whether or not the POI
        // changed.
        if (needSpeakPoi) {
            needSpeakPoi = false;
            speakPoiInfoHandler.removeCallbacks(speakPoiInfoRunnable);
            speakPoiInfoHandler.post(speakPoiInfoRunnable);
        }
    }

    private Handler speakPoiInfoHandler = new Handler(Looper.getMainLooper());
    /**
     * Speaks the POI label every 60 seconds while auto-search is enabled; the very first run is
     * silent. When the setting is off, the runnable neither speaks nor reposts, so the cycle stops
     * until it is posted again.
     */
    private Runnable speakPoiInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE)) {
                curBroadcastText = textPoiInfo.getText().toString();
                if (!isFirstSpeakPoi) {
                    TtsLevel ttsLevel = TtsLevel.POI;
                    if (isWarning) {
                        isWarning = false;
                        ttsLevel = TtsLevel.WARNING;
                    }

                    SpeakerManager.getInstance().speak(ttsLevel, curBroadcastText);
                }

                speakPoiInfoHandler.removeCallbacks(this);
                speakPoiInfoHandler.postDelayed(this, 60000);

                isFirstSpeakPoi = false;
            }
        }
    };

    private Handler loopShowLocationPoiHandler = new Handler(Looper.getMainLooper());
    /**
     * Rotation state: the list from the latest search and the index of the next entry to show.
     */
    private int curLocationPoiIndex;
    private List<DMPoi> locationPoiList;
    private Runnable loopShowLocationPoiRunnable = new Runnable() {
        @Override
        public void run() {
            // A null or empty list stops the rotation; it restarts only when getPoi posts it
            // again.
            if (UiCommonUtil.listIsEmpty(locationPoiList)) {
                return;
            }

            // Past the end, the index returns to 0 and the next pass starts after a 60-second
            // pause. Within a pass, entries advance every 3 seconds.
            if (locationPoiList.size() <= curLocationPoiIndex) {
                curLocationPoiIndex = 0;
                loopShowLocationPoiHandler.postDelayed(this, 60000);
            } else {
                resetNearbyPoiInfo(locationPoiList.get(curLocationPoiIndex));
                curLocationPoiIndex++;

                loopShowLocationPoiHandler.postDelayed(this, 3000);
            }
        }
    };

    @Override
    public void getPoi(List<DMPoi> locationPoiList) {
        // A new result list starts a fresh rotation after 60 seconds. The index is not reset here;
        // the size check in the runnable brings it back into range.
        this.locationPoiList = locationPoiList;
        loopShowLocationPoiHandler.removeCallbacks(loopShowLocationPoiRunnable);
        loopShowLocationPoiHandler.postDelayed(loopShowLocationPoiRunnable, 60000);
    }

    @Override
    public void getPoi(@Nullable DMPoi result) {
        // A single result is shown at once, and the rotation index advances by one.
        if (result == null) return;
        resetNearbyPoiInfo(result);
        curLocationPoiIndex++;
    }

    @Override
    public void getPoiList(List<DMPoi> result) {
        List<KeyValueItem> itemList = new ArrayList<>();
        // Each result becomes a list item with its side label as the content and its distance and
        // address as the description. The selector opens only when at least one item exists.
        for (DMPoi poi : result) {
            KeyValueItem keyValueItem = new KeyValueItem();
            keyValueItem.setContent(getPoiLR(poi));
            keyValueItem.setDescription(DMPoiUtil.formatDistance(poi.getDistance()) + ", " + poi.getAddr());
            keyValueItem.setHideTips(true);
            itemList.add(keyValueItem);
        }

        if (!itemList.isEmpty()) startActivity(ItemSelectActivity.compressData(this, itemList));
    }

    /**
     * 收藏当前位置
     */
    private void collectLocation() {
        // The current POI's uid is used to avoid saving the same place twice.
        DMCollectPoi item = DMCollectPoiDBHelper.getInstance().findItemByUid(nearbyPoi.getUid());
        if (item != null) {
            ToastUtil.showToast(getApplicationContext(), "您已收藏过该地址");
        } else {
            double lon;
            double lat;
            // The saved coordinates are the latest fix when there is one; otherwise they are the
            // POI's own position.
            if (location.getLocation() == null) {
                lon = nearbyPoi.getLon();
                lat = nearbyPoi.getLat();
            } else {
                lon = location.getLocation().getLongitude();
                lat = location.getLocation().getLatitude();
            }

            item = new DMCollectPoi(nearbyPoi);
            // The saved name is "<POI name>附近", or "我的位置" when the POI has no name.
            String nearbyName = TextUtils.isEmpty(nearbyPoi.getName()) ? "我的位置" : nearbyPoi.getName() + "附近";
            item.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
            item.setName(nearbyName);
            item.setLat(lat);
            item.setLon(lon);
            DMCollectPoiDBHelper.getInstance().insertItem(item);

            ToastUtil.showToast(getApplicationContext(), "收藏成功!");
        }
    }

    /**
     * Writes each switch label as "<name>:开" or "<name>:关" from the stored flag. It is called
     * after every toggle, so the labels follow the settings.
     */
    private void initBtnInfo() {
        btnDirectionSwitch.setText(String.format(Locale.CHINA, "%s:%s",
                getString(R.string.btn_direction_switch),
                AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE) ? "开" : "关"));

        btnWalkInfoSwitch.setText(String.format(Locale.CHINA, "%s:%s",
                getString(R.string.btn_walk_info_switch),
                AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE) ? "开" : "关"));

        btnRoadAngleSwitch.setText(String.format(Locale.CHINA, "%s:%s",
                getString(R.string.btn_road_angle_switch),
                AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE) ? "开" : "关"));

        btnDistanceSwitch.setText(String.format(Locale.CHINA, "%s:%s",
                getString(R.string.btn_distance_switch),
                AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE) ? "开" : "关"));
    }

    @OnClick({R.id.btn_share_location, R.id.btn_collect_location, R.id.btn_broadcast_nearby, R.id.text_poiInfo,
            R.id.btn_poiinfo, R.id.btn_rebrodcastnvaiinfo, R.id.btn_direction_switch, R.id.btn_routeinfo, R.id.btn_walk_info_switch
            , R.id.btn_show_map, R.id.btn_road_angle_switch, R.id.btn_distance_switch})
    public void onViewClicked(View view) {
        boolean isEnabled;
        switch (view.getId()) {
            case R.id.btn_share_location:
                if (!UiCommonUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
                    return;
                }

                // Sharing needs a fix. The text is the POI name with a colon, when a name exists,
                // followed by the address.
                if (location.getLocation() == null) {
                    ToastUtil.showToast(getApplicationContext(), "正在获取当前位置！");
                } else {
                    String text = nearbyPoi.getName() == null ? "" : (nearbyPoi.getName() + ": ");
                    text = text + location.getAddress();
                    AMapShareHelper.getInstance(this).shareLocation(location.getLocation(), text);
                }
                break;

            case R.id.btn_collect_location:
                collectLocation();
                break;

            case R.id.btn_broadcast_nearby:
                // Nearby details need a fix, because the current location is passed to the next
                // screen.
                if (location.getLocation() == null) {
                    ToastUtil.showToast(getApplicationContext(), "正在获取当前位置！");
                } else {
                    startActivity(NearbyPoiActivity.onlySeeDetail(getApplicationContext(), location));
                }

                break;

            case R.id.text_poiInfo:
                // Forces a fresh search for the current location and marks the result to be spoken
                // at once.
                locationPoiSearchHelper.searchLocalPoi(location);
                needSpeakPoi = true;
                break;

            case R.id.btn_poiinfo:
                ToastUtil.showToast(getApplicationContext(), textPoiInfo.getText().toString());
                break;

            case R.id.btn_rebrodcastnvaiinfo:
                SpeakerManager.getInstance().speak(TtsLevel.WARNING, curBroadcastText);
                break;

            case R.id.btn_routeinfo:
                showSteps();
                break;

            case R.id.btn_direction_switch:
                // Each switch reads the stored flag, stores its inverse, then refreshes the button
                // labels.
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, !isEnabled);
                // Turning off only shows a toast; turning on speaks the current heading
                // immediately at WARNING level.
                if (isEnabled) {
                    ToastUtil.showToast(this, "已关闭");
                } else {
                    SpeakerManager.getInstance().speak(TtsLevel.WARNING,
                            MapCommonUtil.translateDes(curDirection, false, true));
                }

                initBtnInfo();
                break;

            case R.id.btn_walk_info_switch:
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE, !isEnabled);

                // A pending POI announcement is dropped. When the setting is turned on, one is
                // posted at once with the warning flag, which also restarts the 60-second cycle.
                speakPoiInfoHandler.removeCallbacks(speakPoiInfoRunnable);
                if (isEnabled) {
                    ToastUtil.showToast(this, "已关闭");
                } else {
                    isWarning = true;
                    speakPoiInfoHandler.post(speakPoiInfoRunnable);
                }

                initBtnInfo();
                break;

            case R.id.btn_road_angle_switch:
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE, !isEnabled);

                // Turning on forces one angle announcement at WARNING level and restarts the
                // 3-second cycle. Turning off leaves it stopped, because removeCallbacks ran
                // first.
                speakRoadAngleHandler.removeCallbacks(speakRoadAngleRunnable);
                if (isEnabled) {
                    ToastUtil.showToast(this, "已关闭");
                } else {
                    isWarning = true;
                    needSpeakRoadAngle = true;
                    speakRoadAngleHandler.post(speakRoadAngleRunnable);
                    SpeakerManager.getInstance().removeTtsLevel(TtsLevel.ANGLE);// 移除当前偏角语音播报，加快播放
                }

                initBtnInfo();
                break;

            case R.id.btn_distance_switch:
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE, !isEnabled);

                // Turning on announces the current remaining distance at once with the warning
                // flag; turning off only shows a toast.
                if (isEnabled) {
                    ToastUtil.showToast(this, "已关闭");
                } else {
                    isWarning = true;
                    speakDistanceHandler.removeCallbacks(speakDistanceRunnable);
                    speakDistanceHandler.post(speakDistanceRunnable);
                }

                initBtnInfo();
                break;

            case R.id.btn_show_map:
                showHideButtons();
                break;

            default:
                break;
        }
    }

    /**
     * True while the action and switch buttons are visible; showHideButtons flips it after
     * applying the change.
     */
    boolean buttonIsShowing = true;
    private void showHideButtons() {
        // Hides the seven buttons when they are shown, and shows them when they are hidden. The
        // map button's label changes to match.
        int visibilityInt = buttonIsShowing ? View.GONE : View.VISIBLE;
        int btnShowTextId = buttonIsShowing ? R.string.btn_show_btn : R.string.btn_show_map;

        btnShareLocation.setVisibility(visibilityInt);
        btnBroadcastNearby.setVisibility(visibilityInt);
        btnCollectLocation.setVisibility(visibilityInt);
        btnDirectionSwitch.setVisibility(visibilityInt);
        btnWalkInfoSwitch.setVisibility(visibilityInt);
        btnRoadAngleSwitch.setVisibility(visibilityInt);
        btnDistanceSwitch.setVisibility(visibilityInt);

        btnShowMap.setText(btnShowTextId);
        buttonIsShowing = !buttonIsShowing;
    }

    private void showSteps() {
        // Steps exist only after parsePathToWalkLine has run for a calculated route.
        if (UiCommonUtil.listIsEmpty(currentRouteLine.getSteps())) {
            ToastUtil.showToast(this, "步行导航信息获取失败！");
        } else {
            List<KeyValueItem> itemList = new ArrayList<>();
            int i = 1;
            for (DMRouteStep step : currentRouteLine.getSteps()){
                KeyValueItem keyValueItem = new KeyValueItem();
                // Items are numbered from 1, in the form "1、<step text>".
                keyValueItem.setContent(String.format(Locale.CHINA, "%d、%s", i++, step.getContent()));
                keyValueItem.setHideDescription(true);
                itemList.add(keyValueItem);
            }

            startActivity(ItemSelectActivity.compressData(this, itemList));
        }
    }

    private void parsePathToWalkLine() {
        List<AMapNaviGuide> naviGuideList = mAMapNavi.getNaviGuideList();
        List<AMapNaviStep> naviStepList = path.getSteps();
        int i = 0;

        List<DMRouteStep> stepList = new ArrayList<>();
        // When the guide list and step list sizes differ, one entry is made per guide. It runs
        // from the guide's point to the next guide's point, and the last guide runs to the arrival
        // POI.
        if (naviGuideList.size() != naviStepList.size()) {
            for (i = 0; i < naviGuideList.size(); i++) {
                AMapNaviGuide naviGuide = naviGuideList.get(i);
                String iconType = parseIconType(naviGuide.getIconType());

                NaviLatLng p2;
                if (i != naviGuideList.size() - 1) {
                    p2 = naviGuideList.get(i + 1).getCoord();
                } else {
                    p2 = new NaviLatLng(arrivePoi.getLat(), arrivePoi.getLon());
                }

                String direction = getDirection(naviGuide.getCoord(), p2);
                String distance = DMPoiUtil.formatDistance(naviGuide.getLength());

                String content = "朝" + direction + "沿" + naviGuide.getName() + "步行" + distance + iconType;
                DMRouteStep step = new DMRouteStep();
                step.setContent(content);
                step.setEnter(new DMLatLng(naviGuide.getCoord().getLatitude(), naviGuide.getCoord().getLongitude()));
                step.setExit(new DMLatLng(p2.getLatitude(), p2.getLongitude()));

                stepList.add(step);
            }
        } else {
            // When the sizes match, guides and steps are paired by index and one entry is made per
            // link. Every link reads "直行" except the step's last link, which carries the guide's
            // action.
            for (i = 0; i < naviGuideList.size(); i++) {
                AMapNaviGuide naviGuide = naviGuideList.get(i);
                String iconType = parseIconType(naviGuide.getIconType());

                List<AMapNaviLink> naviLinkList = naviStepList.get(i).getLinks();
                int j;
                for (j = 0; j < naviLinkList.size(); j++) {
                    AMapNaviLink naviLink = naviLinkList.get(j);
                    String direction = getLinkDirection(naviLink);
                    String distance = DMPoiUtil.formatDistance(naviLink.getLength());

                    StringBuilder contentBuilder = new StringBuilder();
                    contentBuilder.append("朝");
                    contentBuilder.append(direction);
                    contentBuilder.append("沿");
                    contentBuilder.append(naviLink.getRoadName());
                    contentBuilder.append("步行");
                    contentBuilder.append(distance);
                    if (j != naviLinkList.size() - 1) {
                        contentBuilder.append("直行");
                    } else {
                        contentBuilder.append(iconType);
                    }

                    DMRouteStep step = new DMRouteStep();
                    step.setContent(contentBuilder.toString());
                    step.setEnter(new DMLatLng(naviLink.getCoords().get(0).getLatitude(), naviLink.getCoords().get(0).getLongitude()));
                    step.setExit(new DMLatLng(naviLink.getCoords().get(naviLink.getCoords().size() - 1).getLatitude(),
                            naviLink.getCoords().get(naviLink.getCoords().size() - 1).getLongitude()));

                    stepList.add(step);
                }
            }
        }

        currentRouteLine.setSteps(stepList);
    }

    /**
     * @return Link过程中的方向
     */
    private String getLinkDirection(AMapNaviLink naviLink) {
        // Direction from the link's first coordinate to its last; intermediate bends are ignored.
        NaviLatLng p1 = naviLink.getCoords().get(0);
        NaviLatLng p2 = naviLink.getCoords().get(naviLink.getCoords().size() - 1);
        return getDirection(p1, p2);
    }

    private String getDirection(NaviLatLng p1, NaviLatLng p2) {
        // Converts the bearing between the two points into direction text via translateDes.
        int degree = MapCommonUtil.getPointDegree(p2.getLongitude() - p1.getLongitude(), p2.getLatitude() - p1.getLatitude());
        return MapCommonUtil.translateDes(degree, false, true);
    }

    /**
     * Builds the launch intent carrying both POIs under the keys onCreate reads.
     */
    public static Intent compressData(Context context, DMPoi departPoi, DMPoi arrivePoi) {
        Intent intent = new Intent(context, AMapWalkNavigationActivity.class);
        intent.putExtra(INTENT_DATA_DEPART, departPoi);
        intent.putExtra(INTENT_DATA_ARRIVE, arrivePoi);
        return intent;
    }

    /**
     * @return 当前路段的导航提示文字
     */
    public String parseIconType(int distance, int iconType, String curRoadName, String nextRoadName) {
        // Codes 2–7 give a turn or fork instruction into the next road after the distance, and
        // code 9 gives straight ahead along the current road. Any code not listed returns an empty
        // string.
        switch (iconType) {
            case 2:
                return distance + "米后\n左转进入" + nextRoadName;
            case 3:
                return distance + "米后\n右转进入" + nextRoadName;
            case 4:
                return distance + "米后\n向左前方直行进入" + nextRoadName;
            case 5:
                return distance + "米后\n向右前方直行进入" + nextRoadName;
            case 6:
                return distance + "米后\n向左后方直行进入" + nextRoadName;
            case 7:
                return distance + "米后\n向右后方直行进入" + nextRoadName;
            case 9:
                return "沿" + curRoadName + "\n直行" + distance + "米";
            case 15:
                return distance + "米后\n到达目的地";
            case 17:
                return distance + "米后\n通过人行横道，请注意安全";
            case 18:
                return distance + "米后\n通过过街天桥";
            case 19:
                return distance + "米后\n通过地下通道";
            case 22:
                return distance + "米后\n上自动扶梯";
            case 26:
                return distance + "米后\n通过通道";
            default:
                return "";
        }
    }

    /**
     * 转弯类提示需要振动
     */
    private boolean needBee(int iconType) {
        // Turn-type codes here cause a vibration; all other codes do not.
        switch (iconType) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 23:
                return true;
            default:
                return false;
        }
    }

    private String parseIconType(int iconType) {
        // Maps a guide's icon code to the action text ending a route step. Any code not listed
        // falls back to "直行".
        switch (iconType) {
            case 0:
                return "直行";
            case 1:
                return "直行";
            case 2:
                return "左转";
            case 3:
                return "右转";
            case 4:
                return "向左前";
            case 5:
                return "向右前";
            case 6:
                return "向左后";
            case 7:
                return "向右后";
            case 8:
                return "左转掉头";
            case 9:
                return "直行";
            case 10:
                return "达到途经点";
            case 11:
                return "进入环岛";
            case 12:
                return "出环岛";
            case 13:
                return "到达服务区";
            case 14:
                return "到达收费站";
            case 15:
                return "到达目的地";
            case 16:
                return "到达隧道";
            case 17:
                return "穿过人行横道";
            case 18:
                return "通过天桥";
            case 19:
                return "通过地下通道";
            case 20:
                return "通过广场";
            case 21:
                return "通过公园";
            case 22:
                return "通过扶梯";
            case 23:
                return "左转";
            case 24:
                return "通过索道";
            case 25:
                return "空中通道";
            case 26:
                return "穿过通道";
            case 27:
                return "通过人行道";
            case 28:
                return "通过游船";
            case 29:
                return "通过观光车";
            case 30:
                return "通过滑道";
            case 31:
                return "通过阶梯";
            case 51:
                return "靠左";
            case 52:
                return "靠右";
            case 53:
                return "减速";
            default:
                return "直行";
        }
    }

    /**
     * The remaining listener callbacks are required by the interfaces and are left empty.
     */
    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData notifyData) {
    }

    @Override
    public void searchComplete() {
    }

    @Override
    public void searchError(String error) {
    }
}
