/*
 * Runs a walking-navigation screen on the Baidu walking-navigation SDK, and leaves data setup and
 * the handling of heading, location and nearby places to subclasses. onCreate first runs the
 * subclass's initData. It then starts the compass sensors, the reverse geocoder, the route planner
 * and a location poll, and last hands the activity to WalkNavigateHelper, whose view has its
 * controls stripped. The SDK calls back here for reroutes, errors, arrival and speech, and speech
 * goes through SpeakerManager. Heading, each location fix and the first reverse-geocoded place
 * reach the subclass through the abstract methods, and onDestroy tears all of these down.
 */
package com.dm.dmmapnavigation.map.baidu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduGeoHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduGetLocationInfoHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduRoutePlanHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.infer.OnGetGeoResultListener;
import com.dm.dmmapnavigation.map.infer.OnGetRouteLineListener;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;

import java.util.List;

@SuppressLint("Registered")
abstract public class BaseBaiduNavigationActivity extends Activity implements SensorEventListener, IWRouteGuidanceListener, IWNaviStatusListener, OnGetRouteLineListener, IWTTSPlayer {
    /**
     * View returned by the SDK's onCreate; initContentView casts it to ViewGroup and walks its
     * children.
     */
    protected View contentView;
    protected WalkNavigateHelper walkNavigateHelper;

    private SensorManager sensorManager;
    private BaiduRoutePlanHelper routePlanHelper;

    /**
     * Last heading passed to directionChange; it starts at 0, so the first reading that differs
     * from 0 by more than 0.2 is reported.
     */
    private float lastCurDirection;

    /**
     * Last text sent to SpeakerManager by playTTSText or onArriveDest; it is protected so
     * subclasses can read it.
     */
    protected String lastSpeakContent;

    private BaiduGetLocationInfoHelper getLocationInfoHelper;
    protected BaiduGeoHelper geoHelper;

    /**
     * Both are expected to be set by initData; arrivePoi must be non-null because initRouteHelper
     * and onReRouteComplete read its city.
     */
    protected DMPoi arrivePoi, departPoi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        // When checkFirst is true for the NAVIGATION key, afterCheck is called and a one-button
        // dialog shows the key's text.
        FirstCheckUtil.FIRST_CHECK_KEY key = FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION;
        if (FirstCheckUtil.getInstance().checkFirst(key)) {
            FirstCheckUtil.getInstance().afterCheck(key);
            DialogUtil.singleButtonDialogBuilder(this, "", key.CONTENT, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }

        // Order matters: initData must fill the POIs before initHelper starts the route search,
        // and the walk navigation starts last.
        initData();
        initHelper();
        initWalkNavigateHelper();
    }

    private void initWalkNavigateHelper() {
        walkNavigateHelper = WalkNavigateHelper.getInstance();
        walkNavigateHelper.setWalkNaviDisplayOption(new WalkNaviDisplayOption().showDialogWithExitNavi(false));

        try {
            // If the SDK cannot build its view, the activity toasts and finishes without
            // registering listeners; walkNavigateHelper is already assigned, so onDestroy can
            // still call quit.
            contentView = walkNavigateHelper.onCreate(this);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "步行导航初始化失败！");
            finish();
            return;
        }

        // Listeners and the TTS player are set around startWalkNavi so the SDK's status, speech
        // and guidance callbacks land in this activity.
        walkNavigateHelper.setWalkNaviStatusListener(this);
        walkNavigateHelper.setTTsPlayer(this);
        walkNavigateHelper.startWalkNavi(this);
        walkNavigateHelper.setRouteGuidanceListener(this, this);

        initContentView();
    }

    @SuppressLint("ResourceType")
    private void initContentView() {
        // Only direct children are checked: a MapView loses its scale, zoom and compass controls,
        // and a child whose id equals that resource constant is searched by findTextView.
        ViewGroup viewGroup = (ViewGroup) contentView;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof MapView) {
                MapView mapView = (MapView) view;
                mapView.showScaleControl(false);
                mapView.showZoomControls(false);
                mapView.getMap().getUiSettings().setCompassEnabled(false);
            } else if (view.getId() == R.drawable.abc_scrubber_control_to_pressed_mtrl_000) {
                findTextView(view, "");
            }
        }

        // getTouchables covers touchable views anywhere in the tree; each is hidden, made
        // non-interactive and given zero-size LinearLayout params.
        for (View view : contentView.getTouchables()) {
            view.setVisibility(View.GONE);
            view.setFocusable(false);
            view.setClickable(false);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

    @SuppressLint("ResourceType")
    private boolean findTextView(View view, String before) {
        boolean result = false;
        try {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View tempView = viewGroup.getChildAt(i);
                if (tempView.getId() == R.drawable.abc_textfield_default_mtrl_alpha
                        || tempView.getId() == R.drawable.design_password_eye
                        || tempView.getId() == R.drawable.abc_text_select_handle_left_mtrl_light) {
                    tempView.setVisibility(View.GONE);
                    tempView.setClickable(false);
                    tempView.setFocusable(false);
                    tempView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                    continue;
                }
                // A child is hidden when the match was found somewhere in its own subtree.
                if (findTextView(tempView, before + "\t")) {
                    tempView.setVisibility(View.GONE);
                }

                if (tempView.isClickable()) {
                    tempView.setVisibility(View.GONE);
                }

                if (tempView instanceof TextView) {
                    if (((TextView) tempView).getText().toString().contains("查看全览")) {
                        tempView.setVisibility(View.GONE);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    private void initHelper() {
        initDirectionSensor();
        initGeoHelper();
        initRouteHelper();
        initLocationHelper();
    }

    /**
     * On API 28 (P) and below, the orientation sensor gives the heading directly. Above that,
     * accelerometer and magnetometer events are combined in onSensorChanged, which this one
     * listener receives for both sensors.
     */
    private void initDirectionSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    private void initGeoHelper() {
        // Only the first reverse-geocode result goes to getNearbyPoi; a null or empty list is
        // ignored, and forward-geocode results are dropped.
        geoHelper = BaiduGeoHelper.newInstance(new OnGetGeoResultListener() {
            @Override
            public void onReverseGeo(List<DMPoi> list) {
                if (list != null && !list.isEmpty()) {
                    DMPoi poi = list.get(0);
                    getNearbyPoi(poi);
                }
            }

            @Override
            public void onGeo(DMLatLng latLng) {

            }
        });
    }

    private void initRouteHelper() {
        routePlanHelper = BaiduRoutePlanHelper.newInstance();
        routePlanHelper.registerListener(this);
        // The first route runs from departPoi to arrivePoi in the destination's city, and this
        // activity is registered as the result listener.
        routePlanHelper.searchRoute(departPoi, arrivePoi, SearchType.ROUTE_WALK, arrivePoi.getCity());
    }

    private void initLocationHelper() {
        getLocationInfoHelper = BaiduGetLocationInfoHelper.newInstance(this);
        // The first poll runs at once on the main thread, and each run schedules the next.
        getLocationHandler.post(getLocationRunnable);
    }

    /**
     * Receives the heading in degrees measured from north.
     */
    abstract void directionChange(float direction);

    /**
     * Called by the location poll, only for fixes that carry a location.
     */
    abstract void getLocation(DMLocation dmLocation);

    abstract void getNearbyPoi(DMPoi poi);

    /**
     * Runs first in onCreate, before any helper, so it must set the POIs that route planning reads
     * at once.
     */
    abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        walkNavigateHelper.resume();
    }

    @Override
    protected void onDestroy() {
        MainActivity.isOnMainActivity = true;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        if (getLocationInfoHelper != null) {
            getLocationInfoHelper.destroy();
            getLocationInfoHelper = null;
        }
        // The location helper is already nulled here, so removing the runnable stops the poll from
        // running again against it.
        getLocationHandler.removeCallbacks(getLocationRunnable);
        geoHelper.destroy();
        routePlanHelper.destroy();

        // The SDK is quit last, after every helper and listener is released, just before
        // super.onDestroy.
        walkNavigateHelper.quit();
        super.onDestroy();
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the toast. For example, presses at
        // t and t+3000 ms set RESULT_OK and finish, while a press at t+6000 ms shows the toast
        // again.
        if (System.currentTimeMillis() - exitTime > 5000) {
            ToastUtil.showToast(this, "再按一次退出导航");
            exitTime = System.currentTimeMillis();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Splits 0–360 into four 90° sectors centred on north, east, south and west; middle widens
     * each by 22° on both sides. The horizontal part prefers left or west over right or east, and
     * the vertical part prefers front or north over back or south. For example, 30 gives "前"
     * without middle but "右前" with it, 45 gives "东北", and angles outside 0–360 give "".
     */
    public String parseAngle(int angle, boolean relative, boolean middle) {
        boolean front = false, back = false, right = false, left = false;
        int range = 0;
        if (middle) {
            range = 22;
        }
        front = (angle <= 45 + range && angle >= 0) || (angle <= 360 && angle >= 315 - range);
        right = (angle >= 45 - range && angle <= 135 + range);
        back = (angle >= 135 - range && angle <= 225 + range);
        left = (angle >= 225 - range && angle <= 315 + range);
        if (relative) {
            return (left ? "左" : right ? "右" : "") + (front ? "前" : back ? "后" : "");
        } else {
            return (left ? "西" : right ? "东" : "") + (front ? "北" : back ? "南" : "");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float direction;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            direction = sensorEvent.values[0];
        } else {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = sensorEvent.values;
            }
            // R is the 3×3 rotation matrix stored as 9 floats; getOrientation puts the azimuth in
            // radians into values[0].
            float[] values = new float[3];
            float[] R = new float[9];
            // Until both readings exist the matrix cannot be built, and no heading is taken.
            if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues)) return;
            SensorManager.getOrientation(R, values);

            direction = (float) Math.toDegrees(values[0]);
            // The azimuth runs from −180 to 180 degrees, so a negative value is shifted: −90
            // becomes 270.
            if (direction < 0) {
                direction = 360 + direction;
            }
        }

        // Small jitter is filtered out. The plain difference is not wrapped, so a move from 359.9
        // to 0.1 counts as a change of 359.8.
        if (Math.abs(direction - lastCurDirection) > 0.2) {
            lastCurDirection = direction;
            directionChange(lastCurDirection);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * These hold the latest reading of each sensor; both start as zeros.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];

    @Override
    public void onReRouteComplete() {
        // Re-plans the walking route from the current location fix to the same destination.
        // Before the first fix there is nothing to re-plan from.
        DMLocation dmLocation = getLocationInfoHelper.getLocation();
        if (dmLocation.getLocation() == null) {
            return;
        }

        DMPoi poi = new DMPoi();
        poi.setCity(dmLocation.getCity());
        poi.setLat(dmLocation.getLocation().getLatitude());
        poi.setLon(dmLocation.getLocation().getLongitude());

        // The route goes from the current fix to the same arrivePoi; onError also reaches this
        // path.
        routePlanHelper.searchRoute(poi, arrivePoi, SearchType.ROUTE_WALK, arrivePoi.getCity());
    }

    @Override
    public void onArriveDest() {
        // The arrival text is stored and spoken before the screen closes.
        lastSpeakContent = "到达目的地附近，导航结束";
        SpeakerManager.getInstance().speak(TtsLevel.NAVIGATION, lastSpeakContent);
        finish();
    }

    @Override
    public void onVibrate() {

    }

    @Override
    public void onWalkNaviModeChange(int i, WalkNaviModeSwitchListener walkNaviModeSwitchListener) {
        // The SDK's request to change mode is passed back to it along with its own listener.
        walkNavigateHelper.switchWalkNaviMode(this, i, walkNaviModeSwitchListener);
    }

    @Override
    public void onNaviExit() {
        finish();
    }

    @Override
    public int playTTSText(String s, boolean b) {
        // SDK speech is filtered: text containing "开始" is dropped, text containing "结束" is treated
        // as arrival, and the rest is spoken and stored. Every branch returns 0.
        if (s.contains("开始")) {
            return 0;
        }

        if (s.contains("结束")) {
            onArriveDest();
            return 0;
        }
        SpeakerManager.getInstance().speak(TtsLevel.NAVIGATION, s);
        lastSpeakContent = s;
        return 0;
    }

    @Override
    public void onRoadGuideTextUpdate(CharSequence charSequence, CharSequence charSequence1) {

    }

    @Override
    public void onRemainDistanceUpdate(CharSequence charSequence) {

    }

    @Override
    public void onRemainTimeUpdate(CharSequence charSequence) {

    }

    @Override
    public void onGpsStatusChange(CharSequence charSequence, Drawable drawable) {

    }

    @Override
    public void onRouteFarAway(CharSequence charSequence, Drawable drawable) {

    }

    @Override
    public void onRouteGuideIconUpdate(Drawable drawable) {

    }

    @Override
    public void onRouteGuideKind(RouteGuideKind routeGuideKind) {

    }

    @Override
    public void onRoutePlanYawing(CharSequence charSequence, Drawable drawable) {

    }

    @Override
    public void onError(int i, String s) {
        // Any SDK error triggers a re-plan from the current fix, which does nothing before the
        // first fix.
        onReRouteComplete();
    }

    /**
     * The handler is bound to the main looper, so the poll and its helper calls run on the UI
     * thread.
     */
    private Handler getLocationHandler = new Handler(Looper.getMainLooper());

    private Runnable getLocationRunnable = new Runnable() {
        @Override
        public void run() {
            DMLocation location = getLocationInfoHelper.getLocation();

            if (location.getLocation() != null) {
                geoHelper.geoLatLng(location.getLocation().getLatitude(), location.getLocation().getLongitude());

                getLocation(location);
            }
            // The poll reschedules every 3000 ms even without a fix, and it continues until
            // onDestroy removes it.
            getLocationHandler.postDelayed(this, 3000);
        }
    };
}
