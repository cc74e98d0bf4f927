/*
 * Hosts the current-location screen: it shows a map view, repeatedly reads the host activity's
 * location, searches for points of interest near it, and shows and speaks the nearest place name.
 * Several main-looper handlers work together on this. getLocationRunnable polls every 3 seconds
 * and starts a local POI search. The search listener fills locationPoiList or nearbyPoi,
 * loopShowLocationPoiRunnable cycles through the list, and broadcastNearbyRunnable speaks the
 * current name through TTS. Two check runnables show GPS or network dialogs, or fall back to the
 * raw address, when no location or POI arrives within 20 seconds. registerMainContext must be
 * called before polling or clicks can read a location; onResume builds the helpers and
 * onDestroyView cancels the polling, rotation, broadcast and location-check tasks.
 */
package com.dm.dmmapnavigation.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.application.DMMapApplication;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.db.model.DMCollectRouteDBHelper;
import com.dm.dmmapnavigation.db.model.DMCommonDBHelper;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.map.base.BaseMapHelper;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.infer.ShareHelper;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;
import com.dm.dmmapnavigation.ui.activity.CollectPoiManagerActivity;
import com.dm.dmmapnavigation.ui.activity.CommonSettingActivity;
import com.dm.dmmapnavigation.ui.activity.ItemSelectActivity;
import com.dm.dmmapnavigation.ui.activity.NearbyPoiActivity;
import com.dm.dmmapnavigation.ui.activity.PoiSearchActivity;
import com.dm.dmmapnavigation.ui.activity.RouteManagerActivity;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 当前位置悬浮窗
 * 显示地图
 * 收藏当前位置
 * 收藏点管理
 * 收藏路线管理
 * 查询时显示
 * 历史记录显示
 * 常用出行点设置
 */

@SuppressLint("NonConstantResourceId")
public class MyLocationFragment extends Fragment {

    /**
     * The fully qualified class name, which is unique to this class and so can be used as a
     * fragment-manager tag.
     */
    public static final String FRAGMENT_TAG = MyLocationFragment.class.getName();

    /**
     * Shows the current nearby place name; every update also copies the name into the content
     * description so screen readers announce the same text.
     */
    @BindView(R.id.text_poi)
    TextView textPoi;
    @BindView(R.id.btn_my_location)
    TextView btnMyLocation;
    @BindView(R.id.btn_nearby)
    TextView btnNearby;
    @BindView(R.id.btn_search)
    TextView btnSearch;
    @BindView(R.id.btn_broadcast_nearby)
    TextView btnBroadcastNearby;
    @BindView(R.id.btn_chose_collect_poi)
    TextView btnChoseCollectPoi;
    @BindView(R.id.btn_chose_collect_route)
    TextView btnChoseCollectRoute;
    @BindView(R.id.btn_common_use_poi1)
    TextView btnCommonUsePoi1;
    @BindView(R.id.btn_common_use_poi2)
    TextView btnCommonUsePoi2;
    @BindView(R.id.btn_chose_history_route)
    TextView btnChoseHistoryRoute;
    @BindView(R.id.btn_collect_location)
    TextView btnCollectLocation;
    @BindView(R.id.btn_show_map)
    TextView btnShowMap;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.btn_direction_switch)
    TextView btnDirectionSwitch;
    @BindView(R.id.btn_walk_info_switch)
    TextView btnWalkInfoSwitch;
    @BindView(R.id.btn_road_angle_switch)
    TextView btnRoadAngleSwitch;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * bound view fields must not be touched.
     */
    Unbinder unbinder;

    /**
     * Kept from onCreate because the map is created later, in onResume, and the map helper's
     * onCreate needs this bundle.
     */
    private Bundle savedInstanceState;
    /**
     * Set only through registerMainContext, not in onAttach; getLocationRunnable skips its
     * location read while this is null.
     */
    private MainActivity mainContext;

    private Context context;
    private View contentView;
    /**
     * Holds the last dialog shown by checkLocationRunnable, so that runnable can see whether a
     * warning is still on screen before showing another.
     */
    private AlertDialog warningAlert;

    /**
     * Returns null before onCreateView has run.
     */
    public View getContentView() {
        return contentView;
    }

    private BaseMapHelper mapHelper;

    private BasePoiSearchHelper poiSearchHelper;

    private ShareHelper shareHelper;

    /**
     * The last location read by getLocationRunnable; the collect, route, common-point and fallback
     * code read this field rather than asking the activity again.
     */
    private DMLocation location;

    /**
     * The place whose name is shown and spoken; it comes from the rotation over locationPoiList,
     * from a single-POI callback, or from the address fallback in checkLocationPoiRunnable.
     */
    private DMPoi nearbyPoi;
    /**
     * Filled by the list callback of the search helper; the rotation reads from it and
     * broadcastNearbyRunnable checks whether it is empty.
     */
    private List<DMPoi> locationPoiList;
    /**
     * Index of the next list entry to show; it is reset to 0 whenever a new list or a single POI
     * arrives.
     */
    private int curLocationPoiIndex;
    private int lastMapType = -1;

    /**
     * Request codes that onActivityResult matches to refresh the common-point labels; any other
     * code goes to its default branch.
     */
    private static final int SET_COMMON_POI = 2004;
    private static final int SET_COMMON_ROUTE = 2005;

    /**
     * Cycles the shown name through locationPoiList every 3 seconds and speaks each entry. With 3
     * entries, indexes 0, 1 and 2 are shown at 3-second steps; when the index reaches 3 it is
     * reset to 0 and the next cycle starts after 60 seconds. An empty or null list ends the loop
     * without rescheduling, until getPoi(list) or onActivityResult posts it again.
     */
    private final Handler loopShowLocationPoiHandler = new Handler(Looper.getMainLooper());
    private final Runnable loopShowLocationPoiRunnable = new Runnable() {
        @Override
        public void run() {
            if (UiCommonUtil.listIsEmpty(locationPoiList)) {
                return;
            }

            if (locationPoiList.size() <= curLocationPoiIndex) {
                // Wraps to the start and waits a minute before reading the list again.
                curLocationPoiIndex = 0;
                loopShowLocationPoiHandler.postDelayed(this, 60 * 1000);
                return;
            }

            try {
                nearbyPoi = locationPoiList.get(curLocationPoiIndex);
                textPoi.setText(nearbyPoi.getName());
                textPoi.setContentDescription(nearbyPoi.getName());
                // Replaces any pending broadcast, so only the name just shown is spoken.
                broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
                broadcastNearByHandler.post(broadcastNearbyRunnable);
                curLocationPoiIndex++;
            } catch (Exception e) {
                DebugUtil.d(e.toString(), e);
            }

            loopShowLocationPoiHandler.postDelayed(this, 3 * 1000L);
        }
    };
    /**
     * One-shot flag that makes the next single-POI callback speak even when the name has not
     * changed; it is set by tapping the name or by enabling walk info.
     */
    private boolean needSpeakPoi = false;

    // 其他按钮是否显示，由显示地图按钮切换
    public boolean buttonIsShowing = true;

    public void registerMainContext(MainActivity mainContext) {
        this.mainContext = mainContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // The callback is removed again in onDestroyView.
        DMMapApplication.application.registerAppLifeCallBack(callBack);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_location, container, false);
        unbinder = ButterKnife.bind(this, contentView);

        // Only the content description gets a placeholder here, for screen readers; the visible
        // text stays as the layout set it until the first name arrives.
        textPoi.setContentDescription("正在加载当前地点");
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // initHelpers needs the bound layoutContent; the two calls after it re-read stored
        // settings on each resume, so changes made in other screens show up here.
        initHelpers();
        resetCommonInfo();
        initSwitchBtnInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending location, broadcast, diagnostic and POI rotation tasks that touch
        // views unbound here, and destroys the map helper of this view. lastMapType is reset so
        // the next onResume builds the helpers again for a new view.
        unbinder.unbind();
        getLocationHandler.removeCallbacks(getLocationRunnable);
        broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
        checkLocationHandler.removeCallbacks(checkLocationRunnable);
        loopShowLocationPoiHandler.removeCallbacks(loopShowLocationPoiRunnable);
        if (mapHelper != null) {
            mapHelper.onDestroy();
            mapHelper = null;
        }
        lastMapType = -1;

        DMMapApplication.application.unregisterAppLifeCallBack(callBack);
    }

    /**
     * When the app returns to the foreground, the current name is spoken at once by restarting the
     * broadcast; leaving the app does nothing.
     */
    private final DMMapApplication.AppLifeCallBack callBack = new DMMapApplication.AppLifeCallBack() {
        @Override
        public void backApp() {
            broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
            broadcastNearByHandler.post(broadcastNearbyRunnable);
        }

        @Override
        public void levelApp() {

        }
    };


    private void initHelpers() {
        // lastMapType starts at -1, and onDestroyView sets it back, so the first resume of each
        // view always builds the helpers. Later resumes rebuild only when the map engine type has
        // changed, and otherwise keep the existing map, share and search helpers.
        if (lastMapType == MapHelperBuilder.getMapEngineType()) {
            return;
        }
        // Records the engine type so later resumes can tell whether a rebuild is needed.
        lastMapType = MapHelperBuilder.getMapEngineType();

        initMapHelper();
        initShareHelper();
        initSearchHelper();

        if (locationPoiList == null) {
            locationPoiList = new ArrayList<>();
        }
        // Old POIs belong to the previous engine's search, so the list is emptied before polling
        // restarts.
        locationPoiList.clear();

        // Removing first keeps only one pending poll, then the first poll runs at once.
        getLocationHandler.removeCallbacks(getLocationRunnable);
        getLocationHandler.post(getLocationRunnable);
    }

    /**
     * Destroys any previous map helper, creates one for the current engine, and passes it the
     * saved bundle, then resumes it and turns on its location layer before placing its view in
     * layoutContent.
     */
    private void initMapHelper() {
        if (mapHelper != null) {
            mapHelper.onDestroy();
            mapHelper = null;
        }

        layoutContent.removeAllViews();
        mapHelper = MapHelperBuilder.createMapHelper(context);
        View mapView = mapHelper.onCreate(savedInstanceState);
        mapHelper.onResume();
        mapHelper.setLocationLayer(true);

        // A view that still has a parent cannot be added to another ViewGroup (Android throws
        // IllegalStateException), so it is detached first.
        ViewGroup viewGroup = (ViewGroup) mapView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        layoutContent.addView(mapView);
    }

    /**
     * Drops the previous share helper and creates one for the current map engine.
     */
    private void initShareHelper() {
        if (shareHelper != null) {
            shareHelper = null;
        }

        shareHelper = MapHelperBuilder.createShareHelper(context);
    }

    /**
     * Clears the old search helper and registers a listener whose callbacks update the shown name,
     * the POI list and the fallback state.
     */
    private void initSearchHelper() {
        if (poiSearchHelper != null) {
            poiSearchHelper.clearHelper();
            poiSearchHelper = null;
        }

        poiSearchHelper = MapHelperBuilder.createPoiSearchHelper(context, new OnGetPoiListener() {

            @Override
            public void getPoi(List<DMPoi> poiList) {
                DebugUtil.d("getPoi list enter");
                // A new list takes over speaking from the rotation, so a pending broadcast is
                // cancelled and the rotation restarts from index 0 after 3 seconds.
                broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
                locationPoiList = poiList;
                curLocationPoiIndex = 0;

                loopShowLocationPoiHandler.removeCallbacks(loopShowLocationPoiRunnable);
                loopShowLocationPoiHandler.postDelayed(loopShowLocationPoiRunnable, 3000L);

                // A non-empty result means the search works again, so a pending address fallback
                // armed by searchError is cancelled and can be armed again later.
                if (!UiCommonUtil.listIsEmpty(poiList)) {
                    if (checkedLocationPoi) {
                        checkedLocationPoi = false;
                        checkLocationHandler.removeCallbacks(checkLocationPoiRunnable);
                    }
                }

            }

            @Override
            public void getPoi(@Nullable DMPoi poi) {
                // Null or nameless results are ignored and leave the shown name untouched.
                if (poi == null || TextUtils.isEmpty(poi.getName())) {
                    return;
                }

                DebugUtil.d("getPoi poi enter");
                if (checkedLocationPoi) {
                    checkedLocationPoi = false;
                    checkLocationHandler.removeCallbacks(checkLocationPoiRunnable);
                }

                boolean nameChanged = false;
                // The text changes only when the uid or the name differs. If the old and new POI
                // are both uid A with name X, nothing is redrawn and nothing is spoken unless
                // needSpeakPoi is set.
                if (nearbyPoi != null) {
                    if (!poi.getUid().equals(nearbyPoi.getUid()) || !poi.getName().equals(nearbyPoi.getName())) {
                        textPoi.setText(poi.getName());
                        textPoi.setContentDescription(poi.getName());
                        nameChanged = true;
                    }
                } else {
                    textPoi.setText(poi.getName());
                    textPoi.setContentDescription(poi.getName());
                    nameChanged = true;
                }

                nearbyPoi = poi;
                if (nameChanged || needSpeakPoi) {
                    broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
                    broadcastNearByHandler.post(broadcastNearbyRunnable);
                    needSpeakPoi = false;
                }

                // Resets the rotation so the next cycle starts from the first list entry.
                curLocationPoiIndex = 0;
            }

            @Override
            public void searchComplete() {

            }

            @Override
            public void getPoiList(List<DMPoi> poiList) {
                DebugUtil.d("getPoiList enter");
                // Joins the names, each followed by a full-width comma: ["A", "B"] gives "A，B，". A
                // null or empty list gives an empty toast text.
                StringBuilder builder = new StringBuilder();
                if (poiList != null && poiList.size() > 0) {
                    for (DMPoi p : poiList) {
                        builder.append(p.getName());
                        builder.append("，");
                    }
                }
                ToastUtil.showToast(MyLocationFragment.this.getContext(), builder.toString());
                if (!UiCommonUtil.listIsEmpty(poiList)) {
                    if (checkedLocationPoi) {
                        checkedLocationPoi = false;
                        checkLocationHandler.removeCallbacks(checkLocationPoiRunnable);
                    }
                }
            }

            @Override
            public void searchError(String error) {
                DebugUtil.d("search Error enter");
                // The flag keeps repeated errors from stacking fallbacks; only the first error
                // arms one 20-second delay, and a successful callback clears the flag again.
                if (!checkedLocationPoi){
                    checkedLocationPoi = true;
                    DebugUtil.d("checkLocationHandler postDelayed enter");
                    checkLocationHandler.postDelayed(checkLocationPoiRunnable, 20 * 1000L);
                }
            }
        });
    }

    /**
     * Updates the map's location marker with a new heading, using the last polled location; it
     * does nothing until a valid location and a map helper exist.
     */
    public void onGetDirection(int direction) {
        if(MapCommonUtil.checkLocation(location) && mapHelper != null) {
            mapHelper.updateLocationData(location, direction);
        }
    }

    /**
     * Each switch label becomes "<label>:开" or "<label>:关" from its stored setting; the format has
     * only %s, so the locale does not change the result.
     */
    private void initSwitchBtnInfo() {
        btnDirectionSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_direction_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE) ? "开" : "关"));
        btnWalkInfoSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_walk_info_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE) ? "开" : "关"));
        btnRoadAngleSwitch.setText(String.format(Locale.CHINA, "%s:%s", getString(R.string.btn_road_angle_switch), AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE) ? "开" : "关"));
    }

    @OnClick({R.id.btn_broadcast_nearby, R.id.btn_nearby, R.id.btn_search, R.id.btn_my_location, R.id.btn_chose_collect_poi,
            R.id.btn_chose_collect_route, R.id.btn_chose_history_route, R.id.btn_collect_location, R.id.btn_show_map,
            R.id.text_poi, R.id.btn_common_use_poi1, R.id.btn_common_use_poi2, R.id.btn_direction_switch, R.id.btn_walk_info_switch,
            R.id.btn_road_angle_switch})
    public void onViewClicked(View view) {
        // Each click reads a fresh location into this local, which shadows the field. If
        // mainContext is not registered or the call fails, the error is logged and location stays
        // null, so the branches that check it show a "getting location" toast.
        DMLocation location = null;
        try {
            location = mainContext.getLocation();
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
        }
        switch (view.getId()) {
            case R.id.btn_broadcast_nearby:
                if (MapCommonUtil.checkLocation(location)) {
                    // The nearby search uses the NEARBY tag and answers through the search
                    // listener.
                    poiSearchHelper.buildNearbySearch(location, SearchTag.NEARBY.getSearchTag());
                    poiSearchHelper.searchNearBy();
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息!");
                }
                break;
            case R.id.btn_nearby:
                // The break sits inside the inner if, so the toast below is shown both for an
                // invalid location and when compressData returns null.
                if (MapCommonUtil.checkLocation(location)) {
                    Intent intent = NearbyPoiActivity.compressData(mainContext, location);
                    if (intent != null) {
                        mainContext.startActivity(intent);
                        break;
                    }
                }
                ToastUtil.showToast(context, "正在获取当前位置信息");
                break;
            case R.id.btn_search:
                if (MapCommonUtil.checkLocation(location)) {
                    Intent intent = PoiSearchActivity.compressData(mainContext, mainContext.getLocation());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息");
                }
                break;
            case R.id.text_poi:
                // Forces an immediate poll and makes its result be spoken even if the place name
                // is the same.
                needSpeakPoi = true;
                getLocationHandler.removeCallbacks(getLocationRunnable);
                getLocationHandler.post(getLocationRunnable);
                break;
            case R.id.btn_show_map:
                showHideButtons();
                break;
            case R.id.btn_direction_switch:
                // Each switch reads the old value and stores its inverse. If the old value was
                // true the feature is now off and only a toast is shown; turning direction on
                // speaks the heading at once.
                boolean directionEnable = AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, !directionEnable);
                if (directionEnable) {
                    ToastUtil.showToast(context, "已关闭");
                } else {
                    mainContext.speakDirection();
                }
                initSwitchBtnInfo();
                break;
            case R.id.btn_walk_info_switch:
                boolean autoSearchNearby = AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE, !autoSearchNearby);
                if (autoSearchNearby) {
                    ToastUtil.showToast(context, "已关闭");
                } else {
                    // Turning walk info on makes the next broadcast use the WARNING TTS level, and
                    // posts it now so the current name is spoken right away.
                    isWarning = true;
                    needSpeakPoi = true;
                    broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
                    broadcastNearByHandler.post(broadcastNearbyRunnable);
                }
                initSwitchBtnInfo();
                break;
            case R.id.btn_road_angle_switch:
                boolean routeDeflection = AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE);
                AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE, !routeDeflection);
                // Only turning this off gives feedback; turning it on only refreshes the label.
                if (routeDeflection) {
                    ToastUtil.showToast(context, "已关闭");
                }
                initSwitchBtnInfo();
                break;
            case R.id.btn_chose_collect_poi:
                selectCollectPoi();
                break;
            case R.id.btn_chose_collect_route:
                selectCollectRoute();
                break;
            case R.id.btn_common_use_poi1:
                useCommonPoi();
                break;
            case R.id.btn_common_use_poi2:
                useCommonRoute();
                break;
            case R.id.btn_chose_history_route:
                selectHistoryRoute();
                break;
            case R.id.btn_collect_location:
                collectLocation();
                break;
            case R.id.btn_my_location:
                // Sharing needs a network, so that is checked before the location is.
                if (!UiCommonUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
                    return;
                }
                if (MapCommonUtil.checkLocation(location) && nearbyPoi != null) {

                    // The ": " is inside the else branch, so a name "Park" with address "1 Road"
                    // gives "Park: 1 Road", and a null name gives just "1 Road".
                    String name = nearbyPoi.getName() == null ? "" : nearbyPoi.getName() + ": ";
                    name += location.getAddress();

                    shareHelper.shareLocation(location.getLocation(), name);
                } else {
                    ToastUtil.showToast(context, "正在获取当前位置信息！");
                }
                break;
        }
    }

    /**
     * Toggles nine of the buttons between GONE and VISIBLE and swaps the map button's label; the
     * search, nearby broadcast, second common-point and road-angle buttons, and the name text, are
     * left as they are.
     */
    public void showHideButtons() {
        int visibility;
        int resource;
        if (buttonIsShowing) {
            visibility = View.GONE;
            resource = R.string.btn_show_btn;
        } else {
            visibility = View.VISIBLE;
            resource = R.string.btn_show_map;
        }
        btnCollectLocation.setVisibility(visibility);
        btnDirectionSwitch.setVisibility(visibility);
        btnWalkInfoSwitch.setVisibility(visibility);
        btnChoseCollectPoi.setVisibility(visibility);
        btnChoseCollectRoute.setVisibility(visibility);
        btnCommonUsePoi1.setVisibility(visibility);
        btnChoseHistoryRoute.setVisibility(visibility);
        btnMyLocation.setVisibility(visibility);
        btnNearby.setVisibility(visibility);

        btnShowMap.setText(resource);
        // Flipped only after the views change, so the flag always describes the state just
        // applied.
        buttonIsShowing = !buttonIsShowing;
    }

    /**
     * The COMMON_VISIBLE setting shows or hides both common-point buttons; when shown, each label
     * comes from the database or falls back to its default string.
     */
    private void resetCommonInfo() {
        if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.COMMON_VISIBLE)) {
            btnCommonUsePoi1.setVisibility(View.VISIBLE);
            btnCommonUsePoi2.setVisibility(View.VISIBLE);

            DMCommonPoi commonPoi = DMCommonDBHelper.getInstance().getDMCommonPoi();
            if (commonPoi != null) {
                btnCommonUsePoi1.setText(commonPoi.getName());
            } else {
                btnCommonUsePoi1.setText(R.string.btn_common_use_poi1);
            }

            // 初始化 route item
            DMCommonRoute commonRoute = DMCommonDBHelper.getInstance().getCommonRoute();
            if (commonRoute != null) {
                // A route from "A" to "B" is labelled "A-B".
                String contentDesc = commonRoute.getEnterName() + "-" + commonRoute.getExitName();
                btnCommonUsePoi2.setText(contentDesc);
            } else {
                btnCommonUsePoi2.setText(R.string.btn_common_use_poi2);
            }
        } else {
            btnCommonUsePoi1.setVisibility(View.GONE);
            btnCommonUsePoi2.setVisibility(View.GONE);
        }
    }


    /**
     * Saves the shown place once. Duplicates are detected by uid, so a second tap on the same
     * place only shows the "already collected" toast.
     */
    private void collectLocation() {
        if (nearbyPoi == null) {
            ToastUtil.showToast(getContext(), "正在获取当前位置信息！");
            return;
        }

        DMCollectPoi collectPoi = DMCollectPoiDBHelper.getInstance().findItemByUid(nearbyPoi.getUid());

        if (collectPoi != null) {
            ToastUtil.showToast(getContext(), "您已收藏过当前位置！");
        } else {
            collectPoi = new DMCollectPoi(nearbyPoi);
            DMCollectPoiDBHelper.getInstance().insertItem(collectPoi);
            ToastUtil.showToast(getContext(), "收藏成功！");
        }
    }

    /**
     * Opens the manager only when at least one point is collected; it passes the last polled
     * location, which is null before the first poll succeeds.
     */
    private void selectCollectPoi() {
        List<DMCollectPoi> pois = DMCollectPoiDBHelper.getInstance().getAllItems();
        if (UiCommonUtil.listIsEmpty(pois)) {
            ToastUtil.showToast(getContext(), "您还没有收藏过地点");
        } else {
            Intent intent = CollectPoiManagerActivity.compressData(context, location);
            startActivity(intent);
        }
    }

    private void selectCollectRoute() {
        if (UiCommonUtil.listIsEmpty(DMCollectRouteDBHelper.getInstance().getAllItems())) {
            ToastUtil.showToast(getContext(), "您还没有收藏过路线");
        } else {
            // DATA_TYPE_COLLECT is passed here and DATA_TYPE_HISTORY from selectHistoryRoute, so
            // one activity serves both lists.
            Intent intent = RouteManagerActivity.compressData(getActivity(), RouteManagerActivity.DATA_TYPE_COLLECT, location);
            startActivity(intent);
        }
    }

    private void selectHistoryRoute() {
        if (UiCommonUtil.listIsEmpty(DMHistoryRouteDBHelper.getInstance().getAllItems())) {
            ToastUtil.showToast(getContext(), "您还没有搜索过路线");
        } else {
            Intent intent = RouteManagerActivity.compressData(getActivity(), RouteManagerActivity.DATA_TYPE_HISTORY, location);
            startActivity(intent);
        }
    }

    /**
     * Needs a valid location. With a saved common point it navigates straight there; otherwise it
     * opens the setting screen for a result, so onActivityResult can refresh the label.
     */
    private void useCommonPoi() {
        if (!MapCommonUtil.checkLocation(location)) {
            ToastUtil.showToast(context, "当前位置正在获取中！");
        } else {
            DMCommonPoi commonPoi = DMCommonDBHelper.getInstance().getDMCommonPoi();
            if (commonPoi != null) {
                MapCommonUtil.startNavigationByCommonPoi(getActivity(), commonPoi, location);
            } else {
                Intent intent = CommonSettingActivity.compressData(getContext(), location, CommonSettingActivity.FAST_SETTING_TYPE_POI);
                startActivityForResult(intent, SET_COMMON_POI);
            }
        }
    }

    /**
     * Unlike useCommonPoi, this does not check the location first. With no saved route it opens
     * the setting screen with the SET_COMMON_ROUTE request code.
     */
    private void useCommonRoute() {
        DMCommonRoute commonRoute = DMCommonDBHelper.getInstance().getCommonRoute();
        if (commonRoute != null) {
            MapCommonUtil.startNavigationByCommonRoute(getActivity(), commonRoute, location);
        } else {
            Intent intent = CommonSettingActivity.compressData(getContext(), location, CommonSettingActivity.FAST_SETTING_TYPE_POI);
            startActivityForResult(intent, SET_COMMON_ROUTE);
        }

    }

    //====================================broadcast nearby====================================
    private boolean checkLocation = false;
    /**
     * Delivers both delayed checks: the GPS or network check and the address fallback after search
     * errors.
     */
    private final Handler checkLocationHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs 20 seconds after polling first finds no valid location. While a warning is on screen it
     * only retries after another 20 seconds. Otherwise it shows a GPS dialog with a settings
     * button, or a network dialog, and both retry after 20 seconds. If GPS and the network are
     * both fine it shows a weak-signal dialog and stops. checkLocation then stays true, so polling
     * arms no new check until a valid location clears it.
     */
    private final Runnable checkLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (warningAlert != null && warningAlert.isShowing()) {
                checkLocationHandler.postDelayed(this, 20 * 1000L);
            } else {
                DebugUtil.d("checkLocationRunnable enter");
                if (!UiCommonUtil.checkGPSIsOpen(context)) {
                    warningAlert = DialogUtil.singleButtonDialogBuilder(context,
                            "", "无法获取位置信息，请打开GPS后重试！", "去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, -1);
                                    warningAlert.dismiss();
                                }
                            });
                    warningAlert.show();
                    checkLocationHandler.postDelayed(this, 20 * 1000L);
                } else if (!UiCommonUtil.isNetworkAvailable(context)) {
                    warningAlert = DialogUtil.singleButtonDialogBuilder(context,
                            "", "请检查网络后再试！", "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    warningAlert.dismiss();
                                }
                            });
                    warningAlert.show();
                    checkLocationHandler.postDelayed(this, 20 * 1000L);
                } else {
                    warningAlert = DialogUtil.singleButtonDialogBuilder(context,
                            "", "当前GPS信号弱，请到开阔地带重试！", "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    warningAlert.dismiss();
                                }
                            });
                    warningAlert.show();
                }
            }
        }
    };
    /**
     * True while an address fallback is pending or has run; only the success paths of the search
     * listener reset it, so after the fallback runs, further search errors do not arm another
     * until a search succeeds.
     */
    private boolean checkedLocationPoi = false;
    /**
     * Builds a POI from the last location's address, uid and coordinates and shows and speaks it
     * as the place name. It does nothing without a valid location, and skips the view update once
     * the views are unbound.
     */
    private final Runnable checkLocationPoiRunnable = new Runnable() {
        @Override
        public void run() {
            if (MapCommonUtil.checkLocation(location)) {
                DMPoi poi = new DMPoi();
                poi.setMapType(location.getMapType());
                poi.setLat(location.getLocation().getLatitude());
                poi.setLon(location.getLocation().getLongitude());
                poi.setUid(location.getUid());
                poi.setName(location.getAddress());
                if (textPoi == null) {
                    return;
                }
                nearbyPoi = poi;
                textPoi.setText(nearbyPoi.getName());
                textPoi.setContentDescription(nearbyPoi.getName());
                broadcastNearByHandler.removeCallbacks(broadcastNearbyRunnable);
                broadcastNearByHandler.post(broadcastNearbyRunnable);
            }
        }
    };

    private final Handler getLocationHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls the activity every 3 seconds and reschedules itself every time, even while mainContext
     * is null. Each valid location starts a local POI search and cancels a pending GPS or network
     * check; the first invalid one arms that check once, 20 seconds later.
     */
    private final Runnable getLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainContext != null) {
                location = mainContext.getLocation();
                if (poiSearchHelper != null && MapCommonUtil.checkLocation(location)) {
                    poiSearchHelper.searchLocalPoi(location);

                    if (checkLocation) {
                        checkLocationHandler.removeCallbacks(checkLocationRunnable);
                        checkLocation = false;
                    }
                } else if (!checkLocation) {
                    checkLocation = true;
                    checkLocationHandler.postDelayed(checkLocationRunnable, 1000 * 20L);
                }
            }


            // Removing before posting keeps a single pending poll even when a click has also
            // posted this runnable.
            getLocationHandler.removeCallbacks(getLocationRunnable);
            getLocationHandler.postDelayed(getLocationRunnable, 3000L);
        }
    };

    /**
     * One-shot flag that makes the next spoken name use the WARNING level; broadcastNearbyRunnable
     * clears it when it uses it.
     */
    boolean isWarning = false;
    private final Handler broadcastNearByHandler = new Handler(Looper.getMainLooper());
    /**
     * Speaks the current name only while the main activity is in front and walk info is enabled.
     * It repeats every 60 seconds on its own only when the POI list is empty or the engine is
     * Baidu; otherwise the rotation over the list posts it for each entry.
     */
    private final Runnable broadcastNearbyRunnable = new Runnable() {
        @Override
        public void run() {
            DebugUtil.d("broadcastNearbyRunnable enter");
            if (nearbyPoi != null) {
                if (MainActivity.isOnMainActivity && AppLocalData.getBooleanSetting(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE)) {
                    TtsLevel ttsLevel = TtsLevel.POI;
                    if (isWarning) {
                        isWarning = false;
                        ttsLevel = TtsLevel.WARNING;
                    }
                    SpeakerManager.getInstance().speak(ttsLevel, nearbyPoi.getName());
                }
            }

            // Drops any other pending copy so at most one repeat is scheduled.
            broadcastNearByHandler.removeCallbacks(this);
            if (UiCommonUtil.listIsEmpty(locationPoiList) || MapHelperBuilder.getMapEngineType() == AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal()) {
                broadcastNearByHandler.postDelayed(this, 60 * 1000L);
            }
        }
    };
    //====================================broadcast nearby====================================

    public DMPoi getNearbyPoi() {
        // Null until a POI or the address fallback has arrived.
        return nearbyPoi;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SET_COMMON_POI:
            case SET_COMMON_ROUTE:
                // The label refresh runs only when the settings screen returns RESULT_CODE_SUCCESS.
                if (resultCode == ItemSelectActivity.RESULT_CODE_SUCCESS) {
                    resetCommonInfo();
                }
                break;
            default:
                // Any other returning screen restarts the name rotation after 3 seconds.
                loopShowLocationPoiHandler.removeCallbacks(loopShowLocationPoiRunnable);
                loopShowLocationPoiHandler.postDelayed(loopShowLocationPoiRunnable, 3000L);
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
