/*
 * Plans a walk or bus route between a departure and an arrival point, lists the results, and opens
 * navigation or details for a chosen route. Callers build the launch Intent with the static
 * compress methods. initialize reads those extras, builds a departure from the current location
 * when none is given, and starts a first search whose type depends on the distance. Results come
 * back through OnGetRoutePlan, which fills the route list, stores the first line as history and
 * marks the matching type button. Focusing either text box replaces the route list with a POI list
 * that searches as the user types; picking a POI updates that point and searches again.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.db.model.DMPoiDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetRouteLineListener;
import com.dm.dmmapnavigation.map.infer.RoutePlanHelper;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseUiHandlerActivity;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.PoiSearchQuickRecyclerView;
import com.dm.dmmapnavigation.ui.view.RouteItemQuickRecyclerView;

import java.io.Serializable;
import java.util.List;

/**
 * Suppresses the lint warning about using R.id values as switch case labels, which onViewClicked
 * does.
 */
@SuppressLint("NonConstantResourceId")
public class RoutePlanActivity extends BaseUiHandlerActivity {

    private static final String ACTIVITY_TITLE = "路线规划";

    /**
     * Copies a saved route's entry and exit into two new POIs with the route's map type. Only the
     * departure gets a city, because searchRoute passes the departure's city to the route search.
     */
    public static Intent compressCollectRoute(Context context, DMCollectRoute collectRoute, DMLocation location) {
        DMPoi depart = new DMPoi();
        depart.setMapType(collectRoute.getType());
        depart.setLat(collectRoute.getEnterLat());
        depart.setLon(collectRoute.getEnterLon());
        depart.setName(collectRoute.getEnterName());
        depart.setCity(collectRoute.getStartCity());

        DMPoi arrive = new DMPoi();
        arrive.setMapType(collectRoute.getType());
        arrive.setLat(collectRoute.getExitLat());
        arrive.setLon(collectRoute.getExitLon());
        arrive.setName(collectRoute.getExitName());
        return compressRouteData(context, depart, arrive, location);
    }

    /**
     * Works the same way as compressCollectRoute, but reads from a history record.
     */
    public static Intent compressHistoryRoute(Context context, DMHistoryRoute historyRoute, DMLocation location) {
        DMPoi depart = new DMPoi();
        depart.setMapType(historyRoute.getType());
        depart.setLat(historyRoute.getEnterLat());
        depart.setLon(historyRoute.getEnterLon());
        depart.setName(historyRoute.getEnterName());
        depart.setCity(historyRoute.getStartCity());

        DMPoi arrive = new DMPoi();
        arrive.setMapType(historyRoute.getType());
        arrive.setLat(historyRoute.getExitLat());
        arrive.setLon(historyRoute.getExitLon());
        arrive.setName(historyRoute.getExitName());
        return compressRouteData(context, depart, arrive, location);
    }

    /**
     * Passes a null departure; initialize then builds the departure from the given location.
     */
    public static Intent compressRouteData(Context context, DMPoi arrive, DMLocation location) {
        return compressRouteData(context, null, arrive, location);
    }

    /**
     * Any of the three extras may be null. initialize closes the screen when the location fails
     * its check or the arrival is missing.
     */
    public static Intent compressRouteData(Context context, DMPoi depart, DMPoi arrive, DMLocation location) {
        Intent intent = new Intent(context, RoutePlanActivity.class);
        intent.putExtra(DATA_KEY_DEPART, depart);
        intent.putExtra(DATA_KEY_ARRIVE, arrive);
        intent.putExtra(DATA_KEY_LOCATION, location);
        return intent;
    }

    /**
     * The only message dialogBuilderHandler receives; any message shows a new progress dialog.
     */
    private static final int SHOW_DIALOG_PROGRESS = 0;
    private final static String DATA_KEY_DEPART = "DATA_KEY_DEPART";
    private final static String DATA_KEY_ARRIVE = "DATA_KEY_ARRIVE";
    private final static String DATA_KEY_LOCATION = "DATA_KEY_LOCATION";

    /**
     * 当前路线搜索的类型（显示的全部都是同一路线类型）
     */
    private SearchType routeSearchType = SearchType.NONE_TYPE;

    /**
     * 标记是否为第一次搜索路线
     */
    private boolean isFirstRun = true;

    /**
     * 起点终点栏
     */
    @BindView(R.id.content_route_start)
    LinearLayout contentRouteStart;
    @BindView(R.id.content_route_end)
    LinearLayout contentRouteEnd;
    @BindView(R.id.text_route_line_start)
    AutoCompleteTextView textRouteDepart;
    @BindView(R.id.text_route_line_end)
    AutoCompleteTextView textRouteArrive;

    @BindView(R.id.search_content)
    FrameLayout frameLayout;
    /**
     * 路线规划界面
     */
    private RouteItemQuickRecyclerView<DMRouteItem> routeItemView;
    private PoiSearchQuickRecyclerView poiSearchView;

    private enum SelectEdit {
        DEPART, ARRIVE, NONE
    }

    /**
     * Box the user is editing: set on focus and by each text watcher, and read when a POI is
     * picked, when the debounced search runs and on back. It stays null until a box is focused or
     * changes.
     */
    private SelectEdit curEditType;
    /**
     * 当前显示的View
     */
    private ShowViewType curShowViewType;

    private enum ShowViewType {
        ROUTE, POI
    }

    /**
     * 当前选中起点
     */
    private DMPoi depart;
    /**
     * 当前选中终点
     */
    private DMPoi arrive;

    /**
     * 用于计算的参数-当前位置
     */
    private DMLocation location;
    /**
     * Created once in initialize; the listener is registered before the first search so that no
     * result is missed.
     */
    private RoutePlanHelper routePlanHelper;

    /**
     * 路线类型按钮
     */
    @BindView(R.id.btn_route_type_walk)
    TextView btnRouteTypeWalk;
    @BindView(R.id.btn_route_type_bus)
    TextView btnRouteTypeBus;

    @BindView(R.id.btn_change_back)
    LinearLayout btnChangeBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeline);
        ButterKnife.bind(this);
        setTitle(ACTIVITY_TITLE);
        initialize();
    }

    private void initialize() {
        // Closes the screen at once when there is no network, because every route and POI search
        // needs it.
        if (!UiCommonUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
            finish();
            return;
        }
        Intent intent = getIntent();
        Serializable item = intent.getSerializableExtra(DATA_KEY_LOCATION);
        if (item instanceof DMLocation) {
            location = (DMLocation) item;
        }
        item = intent.getSerializableExtra(DATA_KEY_ARRIVE);
        if (item instanceof DMPoi) {
            arrive = (DMPoi) item;
        }
        // A route needs both a usable location and an arrival. Without them the screen closes
        // before any view or listener is set up.
        if (!MapCommonUtil.checkLocation(location) || arrive == null) {
            finish();
            return;
        }
        item = intent.getSerializableExtra(DATA_KEY_DEPART);
        if (item instanceof DMPoi) {
            depart = (DMPoi) item;
        }
        // Without a given departure, the current position is used. Its name is the POI name, else
        // the address, else a fixed label, so the departure box is never blank.
        if (depart == null) {
            depart = new DMPoi();
            depart.setMapType(location.getMapType());
            depart.setLat(location.getLocation().getLatitude());
            depart.setLon(location.getLocation().getLongitude());
            depart.setCity(location.getCity());
            if (!TextUtils.isEmpty(location.getPoiName())) {
                depart.setName(location.getPoiName());
            } else if (!TextUtils.isEmpty(location.getAddress())) {
                depart.setName(location.getAddress());
            } else {
                depart.setName("当前位置");
            }
        }
        routePlanHelper = MapHelperBuilder.createRoutePlanHelper(context);
        routePlanHelper.registerListener(new OnGetRoutePlan());

        routeItemView = new RouteItemQuickRecyclerView<>(context, uiHandler);
        poiSearchView = new PoiSearchQuickRecyclerView(context, uiHandler);
        poiSearchView.hideMoreButton();

        // depart and arrive must both be set here, because resetRouteText reads their names.
        resetRouteText(SelectEdit.NONE);
        textRouteDepart.setOnFocusChangeListener(new MyFocusListener());
        textRouteDepart.setOnKeyListener(new MyOnKeyClickListener());
        textRouteArrive.setOnFocusChangeListener(new MyFocusListener());
        textRouteArrive.setOnKeyListener(new MyOnKeyClickListener());

        showView(ShowViewType.ROUTE);

        // First search type by distance. Above 2000, bus is chosen, otherwise walk; e.g. 1500
        // gives walk. The call goes through onViewClicked so that the keyboard is hidden as well.
        if (MapCommonUtil.getDistance(context, depart, arrive) > 2000) {
            onViewClicked(btnRouteTypeBus);
        } else {
            onViewClicked(btnRouteTypeWalk);
        }
    }

    @OnClick({R.id.btn_route_type_walk, R.id.btn_route_type_bus, R.id.btn_change_back})
    public void onViewClicked(View view) {
        // Hides the keyboard from both boxes, whichever box opened it.
        UiCommonUtil.hideInput(context, textRouteArrive);
        UiCommonUtil.hideInput(context, textRouteDepart);
        switch (view.getId()) {
            case R.id.btn_route_type_walk:
                searchRoute(SearchType.ROUTE_WALK);
                break;
            case R.id.btn_route_type_bus:
                searchRoute(SearchType.ROUTE_BUS);
                break;
            // Swap: exchanges the two points, rewrites both boxes without starting a POI search,
            // repeats the last route type, and returns to the route list.
            case R.id.btn_change_back:
                // 改变当前起点终点位置
                DMPoi changePoi = depart;
                depart = arrive;
                arrive = changePoi;
                // 重置路线规划起点终点栏文字内容
                resetRouteText(SelectEdit.NONE);
                // 重新搜索路线
                searchRoute(routeSearchType);
                // 显示路线搜索界面
                showView(ShowViewType.ROUTE);
                break;
        }
    }

    /**
     * 重置路线类型按钮显示，同时起过提示辅助功能的意义
     */
    private void resetRouteTypeButton() {
        // All buttons are first marked unselected, then only the current type is marked selected.
        // With NONE_TYPE both stay unselected. The content descriptions tell screen readers the
        // state.
        btnRouteTypeWalk.setBackgroundResource(R.color.FragmentBtnBackground);
        btnRouteTypeWalk.setContentDescription(btnRouteTypeWalk.getText().toString() + "未选中");

        btnRouteTypeBus.setBackgroundResource(R.color.FragmentBtnBackground);
        btnRouteTypeBus.setContentDescription(btnRouteTypeBus.getText().toString() + "未选中");

        switch (routeSearchType) {
            case ROUTE_BUS:
                btnRouteTypeBus.setBackgroundResource(R.color.FragmentBtnBackgroundSelected);
                btnRouteTypeBus.setContentDescription(btnRouteTypeBus.getText().toString() + "已选中");
                break;
            case ROUTE_WALK:
                btnRouteTypeWalk.setBackgroundResource(R.color.FragmentBtnBackgroundSelected);
                btnRouteTypeWalk.setContentDescription(btnRouteTypeWalk.getText().toString() + "已选中");
                break;
        }
    }

    /**
     * 路线搜索规划
     *
     * @param searchType 路线类型
     */
    private void searchRoute(SearchType searchType) {
        // The search runs asynchronously. Its result reaches OnGetRoutePlan, which closes the
        // progress dialog shown by the next line.
        routePlanHelper.searchRoute(depart, arrive, searchType, depart.getCity());
        dialogBuilderHandler.sendEmptyMessage(SHOW_DIALOG_PROGRESS);
    }

    /**
     * 重置路线规划栏文字内容
     *
     * @param selectedEdit 需要重置的编辑框，NONE 表示起点终点都重置
     */
    private void resetRouteText(SelectEdit selectedEdit) {
        // Detaching the watchers first keeps the setText calls below from starting a POI search.
        // Removing before adding also keeps at most one watcher on each box, however often this is
        // called.
        unbindEditListener();
        if (selectedEdit == SelectEdit.NONE || selectedEdit == SelectEdit.DEPART) {
            textRouteDepart.setText(depart.getName());
            contentRouteStart.setContentDescription("起点：" + depart.getName());
        }
        if (selectedEdit == SelectEdit.NONE || selectedEdit == SelectEdit.ARRIVE) {
            textRouteArrive.setText(arrive.getName());
            contentRouteEnd.setContentDescription("终点：" + arrive.getName());
        }
        bindEditListener();
    }

    private void bindEditListener() {
        textRouteDepart.addTextChangedListener(departTextWatcher);
        textRouteArrive.addTextChangedListener(arriveTextWatcher);
    }

    private void unbindEditListener() {
        textRouteDepart.removeTextChangedListener(departTextWatcher);
        textRouteArrive.removeTextChangedListener(arriveTextWatcher);
    }

    private void showView(ShowViewType showViewType) {
        // Calling with the view already shown does nothing, so the content is not removed and
        // added again.
        if (curShowViewType == showViewType) {
            return;
        }
        curShowViewType = showViewType;
        frameLayout.removeAllViews();
        // The route type buttons are shown only with the route list and are hidden while the POI
        // list is showing.
        int typeButtonVisibility = View.GONE;
        switch (curShowViewType) {
            case ROUTE:
                frameLayout.addView(routeItemView.getContentView());
                typeButtonVisibility = View.VISIBLE;
                break;
            case POI:
                frameLayout.addView(poiSearchView.getContentView());
                break;
        }
        btnRouteTypeBus.setVisibility(typeButtonVisibility);
        btnRouteTypeWalk.setVisibility(typeButtonVisibility);
    }

    private void clearFocusOnEditText() {
        textRouteDepart.clearFocus();
        textRouteArrive.clearFocus();
    }

    private class MyOnKeyClickListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the keyboard, and returning true consumes the key, so the box gets no
            // newline or other action.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                UiCommonUtil.hideInput(context, v);
                return true;
            }
            return false;
        }
    }

    private class MyFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // A header with a prompt for the box being edited is built each time a box gains
                // focus and placed above the POI list.
                ViewBuilderUtil viewBuilderUtil = new ViewBuilderUtil(context, R.layout.view_header_single_text, null);
                int id = v.getId();
                // Focusing one box makes it the edited one, so a pick from the list goes to it, and
                // rewrites the other box with its saved point. This drops any unfinished text
                // there, and the watchers are detached so no search starts.
                if (id == textRouteDepart.getId()) {
                    curEditType = SelectEdit.DEPART;
                    resetRouteText(SelectEdit.ARRIVE);
                    viewBuilderUtil.setViewText(R.id.text, "请在下面列表中选择一个起点");
                } else if (id == textRouteArrive.getId()) {
                    curEditType = SelectEdit.ARRIVE;
                    resetRouteText(SelectEdit.DEPART);
                    viewBuilderUtil.setViewText(R.id.text, "请在下面列表中选择一个终点");
                }
                poiSearchView.setHeader(viewBuilderUtil.getContentView());
                showView(ShowViewType.POI);
            }
        }
    }

    // 防抖处理
    private final Handler searchPoiHandler = new Handler(Looper.getMainLooper());
    private final Runnable searchPoiRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the text of the box named by curEditType, which the watcher sets before
            // posting.
            String text = "";
            switch (curEditType) {
                case DEPART:
                    text = textRouteDepart.getText().toString();
                    break;
                case ARRIVE:
                    text = textRouteArrive.getText().toString();
                    break;
            }
            // Empty text shows all stored POIs. If there are none, the list stays cleared by
            // afterTextChanged.
            if (TextUtils.isEmpty(text)) {
                List<DMPoi> allItems = DMPoiDBHelper.getInstance().getAllItems();
                if (allItems != null && !allItems.isEmpty()) {
                    poiSearchView.setDataList(allItems);
                }
            } else {
                // Searches by name in the city around the current location.
                poiSearchView.searchPoi(location, text, SearchType.POI_CITY);
            }
        }
    };

    private class MyTextWatcher implements TextWatcher {

        /**
         * The box this watcher is attached to. It is fixed at construction, so typing in a box
         * makes that box the edited one.
         */
        private final SelectEdit myEditType;

        MyTextWatcher(SelectEdit myEditType) {
            this.myEditType = myEditType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears stale results at once, even though the new search runs only after the delay.
            poiSearchView.clearData();
            curEditType = myEditType;
            searchPoiHandler.removeCallbacks(searchPoiRunnable);
            searchPoiHandler.postDelayed(searchPoiRunnable, 500);
        }
    }

    /**
     * Field initialisers run before onCreate, so both watchers exist before resetRouteText first
     * attaches them.
     */
    private final MyTextWatcher departTextWatcher = new MyTextWatcher(SelectEdit.DEPART);
    private final MyTextWatcher arriveTextWatcher = new MyTextWatcher(SelectEdit.ARRIVE);

    private class OnGetRoutePlan implements OnGetRouteLineListener {
        @Override
        public void onGetRouteLine(List<DMRouteItem> routeItemList) {
            // Closes the progress dialog from searchRoute, whether or not results arrived.
            cancelProgressDialog();
            boolean switchRoute = true;
            if (routeItemList != null && !routeItemList.isEmpty()) {
                // Replaces the old routes. Descriptions are hidden in this list, and closeLoad is
                // called once all items are added.
                routeItemView.clearData();
                for (DMRouteItem routeItem : routeItemList) {
                    routeItem.setHideDescription(true);
                    routeItemView.addData(routeItem);
                }
                routeItemView.closeLoad();
                DMRouteItem dataItem = routeItemList.get(0);
                // Only the first route is saved as history. A failure in converting or storing it
                // is logged so that the list is still shown.
                if (dataItem instanceof DMRouteLine) {
                    try {
                        DMRouteLine routeLine = (DMRouteLine) dataItem;
                        DMHistoryRoute historyRoute = DBEntityConvert.routeLine2historyRoute(routeLine);
                        DMHistoryRouteDBHelper.getInstance().insertItem(historyRoute);
                    } catch (Exception e) {
                        DebugUtil.d(e.toString(), e);
                    }
                }
                // The type is read from the first item. For example, with WALK selected and a BUS
                // result, switchRoute becomes true and the type becomes ROUTE_BUS. Any other type
                // is handled as an error, and the buttons are left unchanged.
                if (dataItem.getDataType() == RouteType.LINE_BUS.ordinal()) {
                    switchRoute = !(routeSearchType == SearchType.ROUTE_BUS);
                    routeSearchType = SearchType.ROUTE_BUS;
                } else if (dataItem.getDataType() == RouteType.LINE_WALK.ordinal()) {
                    switchRoute = !(routeSearchType == SearchType.ROUTE_WALK);
                    routeSearchType = SearchType.ROUTE_WALK;
                } else {
                    onError(0, "data error");
                    return;
                }
                // The "selected" toast appears only when the type changed and this is not the
                // first result, so opening the screen stays quiet.
                if (switchRoute && !isFirstRun) {
                    ToastUtil.showToast(context, "已选中");
                }
                isFirstRun = false;
                resetRouteTypeButton();
            } else {
                ToastUtil.showToast(context, "路线加载失败！请检查网络再试");
            }
        }

        @Override
        public void onError(int type, String errorInfo) {
            // An error also ends the first run, so a later type change shows its toast.
            isFirstRun = false;
            cancelProgressDialog();
            String toastInfo;
            // routeSearchType changes only when a result arrives, so this chooses the message by
            // the last type that returned routes. It is NONE_TYPE until the first success, which
            // gives the network message.
            switch (routeSearchType) {
                case ROUTE_BUS:
                    toastInfo = "距离较远建议公交或地铁出行";
                    break;
                case ROUTE_WALK:
                    if (MapCommonUtil.getDistance(context, depart, arrive) > 500) {
                        toastInfo = "公交或地铁线路未找到";
                    } else {
                        toastInfo = "距离较短建议步行";
                    }
                    break;
                default:
                    toastInfo = "网络连接失败！请稍候再试！";
                    break;
            }
            if (TextUtils.isEmpty(toastInfo)) {
                return;
            }
            ToastUtil.showToast(context, toastInfo);
        }
    }

    @Override
    protected void onItemClick(Serializable itemData, int viewId, int position, int type) {
        // Clearing focus from the boxes means that focusing a box again later runs the focus
        // listener once more.
        clearFocusOnEditText();
        if (itemData instanceof DMPoi) {
            DMPoi poi = (DMPoi) itemData;
            // The picked POI replaces the point of the box being edited. Only that box is
            // rewritten, with watchers detached.
            switch (curEditType) {
                case DEPART:
                    depart = poi;
                    break;
                case ARRIVE:
                    arrive = poi;
                    break;
            }
            resetRouteText(curEditType);
            showView(ShowViewType.ROUTE);
            // Uses the same distance rule as initialize to pick the type for the new points and
            // search again.
            if (MapCommonUtil.getDistance(context, depart, arrive) > 2000) {
                onViewClicked(btnRouteTypeBus);
            } else {
                onViewClicked(btnRouteTypeWalk);
            }
        } else if (itemData instanceof DMRouteLine) {
            DMRouteLine routeLine = (DMRouteLine) itemData;
            // The navigation button inside a route item starts navigation along that line. A tap
            // anywhere else in the item opens its details.
            if (viewId == R.id.btn_route_navigation) {
                // 带路线规划的导航
                MapCommonUtil.startNavigationByRouteLine(this, routeLine, location);
            } else {
                startActivity(RouteDetailActivity.compressData(context, routeLine, location));
            }
        }
    }

    private AlertDialog alertDialog;
    /**
     * Shows the progress dialog for a search and starts its timeout. Any dialog still open is
     * closed first, so only one is ever shown.
     */
    private final Handler dialogBuilderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgressDialog();
            alertDialog = DialogUtil.progressDialogBuilder(context);
            alertDialog.show();
            // Each dialog takes a new count. A timer whose count is not the latest returns without
            // acting, so an older search's timeout cannot close a newer dialog or show its toast.
            searchCount++;
            final int curSearchCount = searchCount;
            DialogUtil.startTimerListener(new DialogUtil.TimeOverListener() {
                @Override
                public void onTimeOver() {
                    if (curSearchCount != searchCount) {
                        return;
                    }
                    // Only a dialog still showing is dismissed with the timeout toast. If the
                    // result already closed it, the timer does nothing.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        ToastUtil.showToast(context, "加载超时！请检查网络后重试！");
                    }
                }
            }, 9000);
        }
    };

    /**
     * 搜索次数，用于判断超时回调是否属于最近一次搜索
     */
    private int searchCount = 0;

    /**
     * 当返回键被点击按压时
     */
    @Override
    public void onBackPressed() {
        // Back on the POI list returns to the route list and restores the edited box, the one
        // last focused, instead of closing the screen.
        if (curShowViewType == ShowViewType.POI) {
            // Rewrites the edited box with its saved point, dropping unfinished text, and does so
            // without starting a search.
            resetRouteText(curEditType);
            showView(ShowViewType.ROUTE);
            return;
        }
        super.onBackPressed();
    }

    private void cancelProgressDialog() {
        // Checks for a dialog that is showing, so it can be called before any dialog exists or
        // after one has closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }
}
