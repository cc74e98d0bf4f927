/*
 * Runs a voice-guided walking navigation screen that keeps speaking the nearby place, the distance
 * left and how far the heading strays from the route. The base class feeds it through overridden
 * hooks: getLocation stores each valid fix, directionChange updates the heading, getNearbyPoi
 * updates the place text and onGetRouteLine installs a route. Five main-looper Handler/Runnable
 * pairs re-post themselves on fixed delays and share the activity's fields. handlerDestRunnable
 * keeps destDirection and destDistance current, and the distance, angle and place announcements
 * read those values. The static fields outlive any single instance, and onDestroy cancels every
 * loop.
 */
package com.dm.dmmapnavigation.map.baidu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduPoiSearchHelper;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduShareHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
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
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the OnGetPoiListener for its own nearbyPoiListSearchHelper, so nearby search
 * results come back through getPoiList, searchComplete and searchError.
 */
public class BaiduWalkNavigationActivity extends BaseBaiduNavigationActivity implements OnGetPoiListener {
    /**
     * Extra keys written by compressData and read back by initData; both sides must use the same
     * keys.
     */
    private static final String INTENT_DATA_DEPART = "INTENT_DATA_DEPART";
    private static final String INTENT_DATA_ARRIVE = "INTENT_DATA_ARRIVE";

    /**
     * These three are static, so their values outlive this activity instance and are seen by any
     * later instance until overwritten, which is why endLR and getNearbyPoi can meet values from
     * an earlier navigation.
     */
    private static DMPoi locationPoi;//当前位置
    private static DMLocation locationData;//当前位置
    private static DMRouteLine currentRouteLine;//路线规划
    @BindView(R.id.text_poiInfo)
    TextView textPoiInfo;
    @BindView(R.id.text_info)
    TextView textInfo;
    @BindView(R.id.btn_poiinfo)
    TextView btnPoiinfo;
    @BindView(R.id.btn_routeinfo)
    TextView btnRouteinfo;
    @BindView(R.id.btn_rebrodcastnvaiinfo)
    TextView btnRebrodcastnvaiinfo;
    @BindView(R.id.btn_share_location)
    TextView btnShareLocation;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.btn_broadcast_nearby)
    TextView btnBroadcastNearby;
    @BindView(R.id.btn_collect_location)
    TextView btnCollectLocation;
    @BindView(R.id.btn_direction_switch)
    TextView btnDirectionSwitch;
    @BindView(R.id.btn_walk_info_switch)
    TextView btnWalkInfoSwitch;
    @BindView(R.id.btn_road_angle_switch)
    TextView btnRoadAngleSwitch;
    @BindView(R.id.btn_show_map)
    TextView btnShowMap;
    @BindView(R.id.btn_distance_switch)
    TextView btnDistanceSwitch;
    /**
     * Kept so the anonymous Runnables and dialogs can refer to the activity; assigned in onCreate,
     * before any loop is posted.
     */
    private BaiduWalkNavigationActivity context;
    private double curDirection;//当前角度
    /**
     * Bearing from the current position to the exit of the nearest route step; -1 means no route
     * step has been matched yet, and the angle and left/right logic is skipped while it holds.
     */
    private int destDirection = -1;//目的地的角度
    /**
     * Always folded into 0..180 by directionChange, so it is the size of the deviation without its
     * side.
     */
    private int diffDirection = -1;//当前角度与目的地的角度的差值
    /**
     * The deviation last used to reschedule the angle announcement; only a change of more than 5
     * degrees from it triggers a new one.
     */
    private double lastDiffDirection;
    private DMLatLng curStepStartPoint;//正在走的路段的起点
    /**
     * Whole route length taken from the route line in onGetRouteLine; the distance loop compares
     * it with destDistance to count how far has been walked.
     */
    private double totalDistance;//总路程
    /**
     * Remaining metres to the destination, refreshed every 10 s by handlerDestRunnable; -1 until
     * the first measurement after a route arrives.
     */
    private double destDistance = -1;//距离目的地总共的距离
    /**
     * Spacing in metres between distance announcements, read from settings in onCreate with a
     * fallback of 50.
     */
    private int distanceOptionValue;
    private BaiduPoiSearchHelper nearbyPoiListSearchHelper;//周边poi查询工具

    /**
     * True while a delayed location check is pending, so repeated bad fixes post only one check
     * until a good fix cancels it.
     */
    private boolean checkLocation = false;
    private Handler checkLocationHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs 20 s after the first invalid fix and names the likely cause: GPS off, then no network,
     * otherwise weak signal.
     */
    private Runnable checkLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (!UiCommonUtil.checkGPSIsOpen(context)) {
                DialogUtil.singleButtonDialogBuilder(context, "提示", "无法获得当前位置信息，请打开GPS后重试！", "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转GPS设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
                // Re-checks every 20 s while GPS stays off; the network branch does the same, but
                // the weak-signal branch shows its dialog once and does not re-post.
                checkLocationHandler.postDelayed(this, 20000);
            } else if (!UiCommonUtil.isNetworkAvailable(context)) {
                DialogUtil.singleButtonDialogBuilder(context, "提示", "您没有打开网络或者不允许示例导航访问网络数据，请检查后重试！", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                checkLocationHandler.postDelayed(this, 20000);
            } else {
                DialogUtil.singleButtonDialogBuilder(context, "提示", "当前GPS信号弱，请到开阔地带重试！", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    };

    private Handler broadcastLocationPoiHandler = new Handler(Looper.getMainLooper());
    /**
     * Speaks the current place once and then every 60 s, but only while automatic nearby search is
     * enabled; the loop keeps rescheduling even when it is disabled.
     */
    private Runnable broadcastLocationPoiRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE)) {
                String poiText = textPoiInfo.getText().toString();
                //播报文案，优先播报显示的poi信息，其次播报当前位置信息
                if (!TextUtils.isEmpty(poiText)) {
                    // The shown place text wins over the location POI name; if both are empty,
                    // lastSpeakContent stays unchanged and the previous text is spoken again.
                    lastSpeakContent = poiText;
                } else if (locationPoi != null && !locationPoi.getName().isEmpty()) {
                    lastSpeakContent = locationPoi.getName();
                }
                TtsLevel level = TtsLevel.POI;
                // isWarning is a one-shot flag set when the user turns this feature on, so that
                // first announcement uses the WARNING level and later ones use POI.
                if (isWarning) {
                    isWarning = false;
                    level = TtsLevel.WARNING;
                }
                SpeakerManager.getInstance().speak(level, lastSpeakContent);
            }
            // Removing before posting keeps a single pending copy even when getNearbyPoi has just
            // posted the Runnable directly.
            broadcastLocationPoiHandler.removeCallbacks(this);
            broadcastLocationPoiHandler.postDelayed(this, 60000);
        }
    };
    private int distanceCount = 0;//跟目的地之间距离播报的次数
    private Handler broadcastDistanceHandler = new Handler(Looper.getMainLooper());
    private Runnable broadcastDistanceRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE)) {
                try {
                    // Integer division gives how many full spacing intervals have been walked; for
                    // example total 1000, left 880 and spacing 50 give 120 / 50 = 2, so up to two
                    // announcements are allowed so far. A spacing of 0 throws and the exception is
                    // swallowed below.
                    int intervalCount = Math.abs((int) (totalDistance - destDistance)) / distanceOptionValue;
                    // distanceCount lets at most one announcement through per interval walked,
                    // even though the check runs every 10 s; the -1 test keeps it silent until a
                    // distance has been measured.
                    if (destDistance != -1 && distanceCount < intervalCount) {
                        lastSpeakContent = String.format(Locale.CHINA, "距目的地:%s", DMPoiUtil.formatDistance(destDistance));
                        SpeakerManager.getInstance().speak(TtsLevel.DISTANCE, lastSpeakContent);
                        distanceCount++;
                    }
                } catch (Exception ignore) {
                }
            }
            // Re-posts unconditionally, so the loop runs from the first route until onDestroy
            // whether or not the setting is on.
            broadcastDistanceHandler.postDelayed(this, 10000);
        }
    };
    private Handler broadcastDiffDirectionHandler = new Handler(Looper.getMainLooper());
    private Runnable broadcastDiffDirectionRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //播报角度信息
                int deflectionValue = AppLocalData.DEFLECTION_VALUE.findItemByIndex(AppLocalData.getIntegerSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_VALUE)).VALUE;
                // Speaks the already formatted text of textInfo, so the wording always matches
                // what directionChange last displayed.
                if (diffDirection > deflectionValue && AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE)) {
                    SpeakerManager.getInstance().speak(TtsLevel.ANGLE, textInfo.getText().toString());
                }
            } catch (Exception ignore) {
            }
            broadcastDiffDirectionHandler.postDelayed(this, 10000);
        }
    };
    private Handler handlerDestHandler = new Handler(Looper.getMainLooper());
    /**
     * Every 10 s, finds the route step nearest to the last valid fix, points destDirection at that
     * step's exit and recomputes destDistance. Nothing happens until a valid location has been
     * stored.
     */
    private Runnable handlerDestRunnable = new Runnable() {
        @Override
        public void run() {
            if (locationData != null) {
                DMLatLng loc = locationData.getLocation();
                LatLng locLatlng = new LatLng(loc.getLatitude(), loc.getLongitude());
                //获取当前正在走的路段
                DMRouteStep curStep = null;
                // Starting at 1000 means a step is chosen only if one of its points lies nearer
                // than 1000 metres; otherwise curStep stays null.
                double minNode2Step = 1000;
                for (DMRouteStep step : currentRouteLine.getSteps()) {
                    double minNode2Node = 1000;
                    for (DMLatLng node : step.getPoints()) {
                        LatLng latLng = new LatLng(node.getLatitude(), node.getLongitude());
                        double distance = DistanceUtil.getDistance(locLatlng, latLng);
                        if (distance < minNode2Node) {
                            minNode2Node = distance;
                        }
                    }
                    if (minNode2Node < minNode2Step) {
                        minNode2Step = minNode2Node;
                        curStep = step;
                    }
                }
                if (curStep != null) {
                    curStepStartPoint = curStep.getEnter();
                    DMLatLng endPoint = curStep.getExit();
                    double xMove = endPoint.getLongitude() - locLatlng.longitude;
                    double yMove = endPoint.getLatitude() - locLatlng.latitude;
                    // The bearing runs from the current position, not the step start, to the step
                    // exit; it is the value directionChange compares with the compass heading.
                    destDirection = MapCommonUtil.getPointDegree(xMove, yMove);
                } else {
                    destDirection = -1;
                }
                //获取距离目的地剩余的距离，路程上的距离是精准的，但是从当前位置到路程的终点则只能是直线距离
                //路程上的距离
                double totalDistance = 0;
                // This local totalDistance shadows the field, so the route total stays untouched.
                // With a null curStep, indexOf returns -1 and the loop below sums every step.
                int index = currentRouteLine.getSteps().indexOf(curStep);
                for (int i = index + 1; i < currentRouteLine.getSteps().size(); i++) {
                    DMRouteStep step = currentRouteLine.getSteps().get(i);
                    totalDistance += step.getDistance();
                }
                //到路程的直线距离
                try {
                    // Adds the straight-line distance to the current step's exit. When curStep is
                    // null this throws, and the catch keeps only the step sum, truncated to whole
                    // metres.
                    totalDistance += DistanceUtil.getDistance(locLatlng, new LatLng(curStep.getExit().getLatitude(), curStep.getExit().getLongitude()));
                } catch (Exception e) {
                    totalDistance = (int) totalDistance;
                }
                destDistance = totalDistance;
            }
            // Re-posts even without a location, so the loop starts working as soon as the first
            // valid fix arrives.
            handlerDestHandler.postDelayed(this, 10000);
        }
    };
    /**
     * Set by the walk-info switch and cleared by the next place announcement.
     */
    private boolean isWarning = false;
    /**
     * True while the option buttons are visible; showHideButtons flips it and onBackPressed reads
     * it.
     */
    boolean buttonIsShowing = true;

    /**
     * Reads the depart and arrive POIs that compressData put into the launching Intent.
     */
    @Override
    void initData() {
        departPoi = (DMPoi) getIntent().getSerializableExtra(INTENT_DATA_DEPART);
        arrivePoi = (DMPoi) getIntent().getSerializableExtra(INTENT_DATA_ARRIVE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkingnavi);
        ButterKnife.bind(this);
        setTitle("");

        btnRouteinfo.setVisibility(View.GONE);//路线信息
        btnRebrodcastnvaiinfo.setVisibility(View.GONE);//重播导航信息
        try {
            // Maps the stored settings index to metres through DISTANCE_VALUE; any exception, such
            // as a missing item, falls back to 50.
            distanceOptionValue = AppLocalData.DISTANCE_VALUE.findItemByIndex(AppLocalData.getIntegerSetting(AppLocalData.SETTING.ROUTE_DISTANCE_VALUE)).VALUE;
        } catch (Exception e) {
            distanceOptionValue = 50;
        }
        // contentView comes from the base class and is placed inside this layout's content frame.
        layoutContent.addView(contentView);
        context = this;
        nearbyPoiListSearchHelper = new BaiduPoiSearchHelper(this, this);
        // Placeholder spoken descriptions for accessibility, replaced once real place and angle
        // text arrives.
        textPoiInfo.setContentDescription("正在加载当前地点");
        textInfo.setContentDescription("正在获取偏角信息");

    }

    /**
     * Refreshes the switch labels, because settings may have changed elsewhere, and restarts the
     * angle announcement loop from zero delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initBtnInfo();
        // Remove then post, so coming back to the screen never leaves two copies of the loop
        // running.
        broadcastDiffDirectionHandler.removeCallbacks(broadcastDiffDirectionRunnable);
        broadcastDiffDirectionHandler.post(broadcastDiffDirectionRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals the main-looper handlers would keep running the loops and
        // touching this activity's views after it is gone.
        handlerDestHandler.removeCallbacks(handlerDestRunnable);
        broadcastLocationPoiHandler.removeCallbacks(broadcastLocationPoiRunnable);
        broadcastDistanceHandler.removeCallbacks(broadcastDistanceRunnable);
        broadcastDiffDirectionHandler.removeCallbacks(broadcastDiffDirectionRunnable);
        checkLocationHandler.removeCallbacks(checkLocationRunnable);
        nearbyPoiListSearchHelper.destroy();
    }

    /**
     * Restarts the place announcement only when the POI name differs from the stored one, so a new
     * place is spoken at once and an unchanged place keeps its 60 s rhythm. The text is refreshed
     * every time, because the left/right side can change.
     */
    @Override
    void getNearbyPoi(DMPoi poi) {
        //获取周边信息
        if (locationPoi == null || !locationPoi.getName().equals(poi.getName())) {
            locationPoi = poi;
            broadcastLocationPoiHandler.removeCallbacks(broadcastLocationPoiRunnable);
            broadcastLocationPoiHandler.post(broadcastLocationPoiRunnable);
        }
        textPoiInfo.setText(getPoiDirection(poi));
        textPoiInfo.setContentDescription(textPoiInfo.getText().toString());
    }

    /**
     * Returns the POI name, followed by a left or right marker when a route step is known. The
     * side comes from the angle from the current step's start to the POI, measured against
     * destDirection; a null POI gives an empty string.
     */
    private String getPoiDirection(DMPoi poi) {
        String des = "";
        if (poi != null) {
            des = poi.getName();
            if (destDirection != -1 && curStepStartPoint != null) {
                int poiAngle = MapCommonUtil.getPointDegree(poi.getLon() - curStepStartPoint.getLongitude(), poi.getLat() - curStepStartPoint.getLatitude());
                // Example: destDirection 90 and poiAngle 0 give (0 + 360 - 90) % 360 = 270, which
                // is 180 or more and so marked left; poiAngle 120 gives 30, marked right.
                int result = (poiAngle + 360 - destDirection) % 360;
                if (result >= 180) {
                    des += " 左";
                } else {
                    des += " 右";
                }
            }
        }
        return des;
    }

    /**
     * Stores the heading for later use and, once destDirection is known, shows the deviation from
     * it as a side and a 0..180 angle. The heading is truncated to whole degrees.
     */
    @Override
    void directionChange(float currentDirection) {
        curDirection = currentDirection;
        if (destDirection != -1) {
            // Example: destDirection 90 and heading 120 give 330, which is over 180, so the side
            // is right and the deviation is 360 - 330 = 30; heading 60 gives 30, shown on the left
            // as 30.
            int offsetAngle = (destDirection + 360 - (int) currentDirection) % 360;
            //当值大于180的时候，表明偏右
            boolean isRight = offsetAngle > 180;
            diffDirection = isRight ? 360 - offsetAngle : offsetAngle;

            //更新显示角度
            if (diffDirection == 0) {
                textInfo.setText("0 度");
            } else {
                textInfo.setText(String.format(Locale.CHINA, "%s %d 度", isRight ? "偏右" : "偏左", diffDirection));
            }
            textInfo.setContentDescription(textInfo.getText().toString());
            // Small jitter of 5 degrees or less does not reschedule; a larger swing makes the
            // angle announcement run after 500 ms and restarts its 10 s cycle from there.
            if (Math.abs(lastDiffDirection - diffDirection) > 5) {
                broadcastDiffDirectionHandler.removeCallbacks(broadcastDiffDirectionRunnable);
                broadcastDiffDirectionHandler.postDelayed(broadcastDiffDirectionRunnable, 500);
                lastDiffDirection = diffDirection;
            }
        }
    }

    /**
     * A fix that passes checkLocation replaces locationData and cancels any pending check; a bad
     * fix leaves the old locationData in place and schedules one check 20 s later.
     */
    @Override
    void getLocation(DMLocation locData) {
        if (MapCommonUtil.checkLocation(locData)) {
            locationData = locData;
            if (checkLocation) {
                checkLocation = false;
                checkLocationHandler.removeCallbacks(checkLocationRunnable);
            }
        } else {
            if (!checkLocation) {
                checkLocation = true;
                // Posted only on the change from good to bad fixes, so a run of bad fixes does not
                // keep pushing the check further back.
                checkLocationHandler.postDelayed(checkLocationRunnable, 20000);
            }
        }
    }

    /**
     * Only the first item is used, and only if it is a DMRouteLine. It resets the per-route state,
     * speaks the starting direction, then starts the distance measurement loop and the distance
     * announcement loop.
     */
    @Override
    public void onGetRouteLine(List<DMRouteItem> routeItemList) {
        if (routeItemList != null && routeItemList.size() > 0) {
            DMRouteItem routeItem = routeItemList.get(0);
            if (routeItem instanceof DMRouteLine) {
                // Reset so that the periodic tasks treat the new route as not yet measured until
                // handlerDestRunnable runs, and count its distance announcements afresh.
                destDirection = -1;
                destDistance = -1;
                distanceCount = 0;
                currentRouteLine = (DMRouteLine) routeItem;
                totalDistance = currentRouteLine.getDistance();
                //获取当前位置的角度，播放提示音
                DMRouteStep firstStep = currentRouteLine.getSteps().get(0);
                StringBuilder sb = new StringBuilder();
                sb.append("从当前位置向");
                DMLatLng exit = firstStep.getExit();
                DMLatLng enter = firstStep.getEnter();
                double x = exit.getLongitude() - enter.getLongitude();
                double y = exit.getLatitude() - enter.getLatitude();
                double angle = MapCommonUtil.getPointDegree(x, y);
                // With DIRECTION_AB the bearing is made relative to the current heading, for
                // example bearing 30 and heading 350 give 40; otherwise the absolute bearing is
                // passed on.
                if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_AB)) {
                    int des = (int) ((angle + 360 - curDirection) % 360);
                    sb.append(parseAngle(des, true, true));
                } else {
                    int des = (int) angle;
                    sb.append(parseAngle(des, false, true));
                }
                sb.append("出发");

                lastSpeakContent = sb.toString();
                SpeakerManager.getInstance().speak(TtsLevel.NAVIGATION, lastSpeakContent);

                //开始计算路程
                handlerDestHandler.removeCallbacks(handlerDestRunnable);
                // Posting immediately measures the remaining distance right away instead of
                // waiting 10 s.
                handlerDestHandler.post(handlerDestRunnable);

                //开始距离目的地的间隔播报
                broadcastDistanceHandler.removeCallbacks(broadcastDistanceRunnable);
                // Both this loop and the measurement loop were posted just now, so the first
                // distance check sees -1 or a fresh value and stays silent until intervals have
                // been walked.
                broadcastDistanceHandler.post(broadcastDistanceRunnable);
            }
        }
    }

    /**
     * Speaks the side of the destination and then closes the screen.
     */
    @Override
    public void onArriveDest() {
        SpeakerManager.getInstance().speak(TtsLevel.WARNING, endLR());
        finish();
    }

    /**
     * Compares the bearing from the last step's start to the destination (A) with that step's own
     * bearing (B) to say on which side the destination lies. Without a route it speaks a generic
     * arrival message; with a route it reads arrivePoi, which must then be set.
     */
    private String endLR() {
        if (currentRouteLine == null) {
            return "导航结束，您已到达目的地附近！";
        } else {
            List<DMRouteStep> totalRouteStepList = currentRouteLine.getSteps();
            DMRouteStep routeStep = totalRouteStepList.get(totalRouteStepList.size() - 1);
            DMLatLng enter = routeStep.getEnter();
            DMLatLng exit = routeStep.getExit();
            double xMoveA = arrivePoi.getLon() - enter.getLongitude();
            double yMoveA = arrivePoi.getLat() - enter.getLatitude();
            double directionA = MapCommonUtil.getPointDegree(xMoveA, yMoveA);
            double xMoveB = exit.getLongitude() - enter.getLongitude();
            double yMoveB = exit.getLatitude() - enter.getLatitude();
            double directionB = MapCommonUtil.getPointDegree(xMoveB, yMoveB);
            // Example: A 100 and B 90 give (100 - 90 + 360) % 360 = 10, which is 180 or less, so
            // right; A 80 gives 350, so left.
            int result = (int) (((directionA + 360) % 360 - (directionB + 360) % 360 + 360) % 360);

            return "导航结束，目的地在您" + (result <= 180 ? "右侧附近" : "左侧附近");
        }
    }

    /**
     * Rewrites each switch label as its title plus an on or off marker taken from the stored
     * setting; called after every toggle and on resume.
     */
    private void initBtnInfo() {
        btnDirectionSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_direction_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE) ? "开" : "关"));
        btnWalkInfoSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_walk_info_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE) ? "开" : "关"));
        btnRoadAngleSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_road_angle_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE) ? "开" : "关"));
        btnDistanceSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_distance_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE) ? "开" : "关"));
    }

    /**
     * Toggle buttons all follow one pattern: read the setting, store its negation, show a toast
     * when turning off, and speak the current value when turning on; the label is then refreshed.
     * Ids without a case, such as text_info, do nothing.
     */
    @OnClick({R.id.text_poiInfo, R.id.text_info, R.id.btn_share_location, R.id.btn_broadcast_nearby, R.id.btn_collect_location, R.id.btn_direction_switch, R.id.btn_poiinfo,
            R.id.btn_routeinfo, R.id.btn_rebrodcastnvaiinfo, R.id.btn_walk_info_switch, R.id.btn_road_angle_switch, R.id.btn_show_map,R.id.btn_distance_switch})
    public void onViewClicked(View view) {
        boolean isEnabled;
        switch (view.getId()) {
            case R.id.text_poiInfo:
                //播报poi信息
                if (locationPoi != null) {
                    SpeakerManager.getInstance().speak(TtsLevel.WARNING, locationPoi.getName());
                } else {
                    SpeakerManager.getInstance().speak(TtsLevel.WARNING, textPoiInfo.getText().toString());
                }
                break;
            case R.id.btn_share_location:
                //分享当前位置
                if (!UiCommonUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
                    return;
                }
                if (locationData != null) {
                    // The shared text is the POI name and a colon before the address when a name
                    // is known, otherwise the address alone.
                    String text = (locationPoi == null || locationPoi.getName() == null ? "" : locationPoi.getName() + ": ") + locationData.getAddress();
                    BaiduShareHelper.getInstance(context).shareLocation(locationData.getLocation(), text);
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息");
                }
                break;
            case R.id.btn_broadcast_nearby:
                //跳转周边选择界面
                if (locationData != null) {
                    startActivity(NearbyPoiActivity.onlySeeDetail(getApplicationContext(), locationData));
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息");
                }
                break;
            case R.id.btn_collect_location:
                //收藏当前位置
                if (locationPoi != null) {
                    // Duplicates are detected by POI uid, so the same place is stored at most
                    // once.
                    if (DMCollectPoiDBHelper.getInstance().findItemByUid(locationPoi.getUid()) != null) {
                        ToastUtil.showToast(context, "您已经收藏过当前位置！");
                    } else {
                        DMCollectPoi collectPoi = new DMCollectPoi(locationPoi);
                        DMCollectPoiDBHelper.getInstance().insertItem(collectPoi);
                        ToastUtil.showToast(context, "收藏成功！");
                    }
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息");
                }
                break;
            case R.id.btn_direction_switch:
                //开关罗盘
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE);
                // The setting is written before anything is spoken, so the other loops see the new
                // value from now on.
                AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, !isEnabled);
                if (isEnabled) {
                    ToastUtil.showToast(context, "已关闭");
                } else {
                    lastSpeakContent = MapCommonUtil.translateDes((int) curDirection, false, true);
                    SpeakerManager.getInstance().speak(TtsLevel.WARNING, lastSpeakContent);
                }
                initBtnInfo();
                break;
            case R.id.btn_distance_switch:
                //开关距离目的地提示
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DISTANCE_ENABLE, !isEnabled);
                // Turning distance prompts on speaks the remaining distance right away, but only
                // once a measurement exists.
                if (isEnabled) {
                    ToastUtil.showToast(context, "已关闭");
                } else if (destDistance != -1) {
                    lastSpeakContent = String.format("距目的地%s", DMPoiUtil.formatDistance(destDistance));
                    SpeakerManager.getInstance().speak(TtsLevel.WARNING, lastSpeakContent);
                }
                initBtnInfo();
                break;
            case R.id.btn_walk_info_switch:
                //开关周边播报
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE, !isEnabled);
                // Removed in both branches, so turning the feature off also stops the pending
                // place announcement.
                broadcastLocationPoiHandler.removeCallbacks(broadcastLocationPoiRunnable);
                if (isEnabled) {
                    ToastUtil.showToast(context, "已关闭");
                } else {
                    // Makes the first announcement after turning on use the WARNING level.
                    isWarning = true;
                    broadcastLocationPoiHandler.post(broadcastLocationPoiRunnable);
                }
                initBtnInfo();
                break;
            case R.id.btn_road_angle_switch:
                //开关偏角度播报
                isEnabled = AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE, !isEnabled);

                if (isEnabled) {
                    ToastUtil.showToast(context, "已关闭");
                } else {
                    SpeakerManager.getInstance().speak(TtsLevel.WARNING, textInfo.getText().toString());
                }
                initBtnInfo();
                break;
            case R.id.btn_poiinfo:
                if (locationPoi != null) {
                    ToastUtil.showToast(context, locationPoi.getAddr() + locationPoi.getName());
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息");
                }
                break;
            case R.id.btn_routeinfo:
                //线路规划信息列表
                if (currentRouteLine != null) {
                    if (UiCommonUtil.listIsEmpty(currentRouteLine.getSteps())) {
                        ToastUtil.showToast(this, "步行导航信息获取失败！");
                        break;
                    }
                    List<KeyValueItem> itemList = new ArrayList<>();
                    // Numbering starts at 1, so each step shows as its position followed by its
                    // text.
                    int index = 1;
                    for (DMRouteStep step : currentRouteLine.getSteps()) {
                        KeyValueItem item = new KeyValueItem();
                        item.setContent(String.format(Locale.CHINA, "%d、%s", index, step.getContent()));
                        item.setHideDescription(true);
                        itemList.add(item);
                        index++;
                    }
                    startActivity(ItemSelectActivity.compressData(this, itemList));
                } else {
                    ToastUtil.showToast(context, "正在获取线路规划信息");
                }
                break;
            case R.id.btn_rebrodcastnvaiinfo:
                //播报最后一次的信息
                SpeakerManager.getInstance().speak(TtsLevel.WARNING, lastSpeakContent);
                break;
            case R.id.btn_show_map:
                showHideButtons();
                break;
        }
    }

    /**
     * Hides or shows the seven option buttons together and swaps the label of the map button;
     * buttonIsShowing is flipped last so both branches read the old state.
     */
    private void showHideButtons() {
        int visibility = buttonIsShowing ? View.GONE : View.VISIBLE;
        int showMapTextRes = buttonIsShowing ? R.string.btn_show_btn : R.string.btn_show_map;

        btnShareLocation.setVisibility(visibility);
        btnBroadcastNearby.setVisibility(visibility);
        btnCollectLocation.setVisibility(visibility);
        btnDirectionSwitch.setVisibility(visibility);
        btnWalkInfoSwitch.setVisibility(visibility);
        btnRoadAngleSwitch.setVisibility(visibility);
        btnDistanceSwitch.setVisibility(visibility);
        btnShowMap.setText(showMapTextRes);

        buttonIsShowing = !buttonIsShowing;
    }

    /**
     * 按钮已隐藏时，返回键先恢复显示按钮
     */
    @Override
    public void onBackPressed() {
        if (!buttonIsShowing) {
            showHideButtons();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one picker entry per POI with its name and side, distance and address, and opens the
     * picker only when at least one entry exists.
     */
    @Override
    public void getPoiList(List<DMPoi> poiList) {
        List<KeyValueItem> itemList = new ArrayList<>();
        for (DMPoi poi : poiList) {
            KeyValueItem item = new KeyValueItem();
            item.setContent(getPoiDirection(poi));
            item.setDescription(DMPoiUtil.formatDistance(poi.getDistance()) + ", " + poi.getAddr());
            item.setHideTips(true);
            itemList.add(item);
        }
        if (!itemList.isEmpty()) {
            startActivity(ItemSelectActivity.compressData(BaiduWalkNavigationActivity.this, itemList));
        }
    }

    @Override
    public void getPoi(@Nullable DMPoi poi) {

    }

    @Override
    public void getPoi(List<DMPoi> poiList) {

    }

    /**
     * An empty result and a search error both end in the same "nothing nearby" toast.
     */
    @Override
    public void searchComplete() {
        ToastUtil.showToast(this, "您附近没有任何地点");
    }

    @Override
    public void searchError(String errorKey) {
        ToastUtil.showToast(this, "您附近没有任何地点");
    }

    /**
     * Builds the launch Intent for this screen; the two POIs come back out in initData.
     */
    public static Intent compressData(Context context, DMPoi departPoi, DMPoi arrivePoi) {
        Intent intent = new Intent(context, BaiduWalkNavigationActivity.class);
        intent.putExtra(INTENT_DATA_DEPART, departPoi);
        intent.putExtra(INTENT_DATA_ARRIVE, arrivePoi);
        return intent;
    }
}
