/*
 * Lists either collected or history routes from the database, chosen by an int type passed in the
 * launching Intent along with the current location, and lets the user open, delete one, or delete
 * all of them. setActivityTitle reads the type into dataType; initRecyclerView, the list loader
 * and both delete paths then branch on that field. The screen closes itself when the location is
 * invalid, when there are no records, after "delete all", and when the last item is removed. A
 * normal click sends walk collect routes straight to navigation and every other record to the
 * route planning screen with the stored location.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.model.DMCollectRouteDBHelper;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史路线和收藏路线管理界面
 */
public class RouteManagerActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<RouteManagerActivity.SimpleRouteItem>> {
    // 界面标题
    private static final String ACTIVITY_NAME_COLLECT = "收藏线路管理界面";
    private static final String ACTIVITY_NAME_HISTORY = "历史线路管理界面";
    // 管理数据类型，默认为收藏路线
    public static final int DATA_TYPE_COLLECT = 1;
    public static final int DATA_TYPE_HISTORY = 2;
    // 当前位置
    private DMLocation location;
    // 当前查看数据类型
    private int dataType;

    // 界面传参标记
    private final static String INTENT_KEY_DATA_TYPE = "INTENT_KEY_DATA_TYPE";
    private final static String INTENT_KEY_LOCATION = "INTENT_KEY_LOCATION";

    @Override
    protected void setActivityTitle() {
        // A missing extra falls back to collect routes; any other unknown value sets no title and
        // later matches no case in getAllItemList, giving an empty list and closing the screen.
        dataType = getIntent().getIntExtra(INTENT_KEY_DATA_TYPE, DATA_TYPE_COLLECT);
        switch (dataType) {
            case DATA_TYPE_COLLECT:
                setTitle(ACTIVITY_NAME_COLLECT);
                break;
            case DATA_TYPE_HISTORY:
                setTitle(ACTIVITY_NAME_HISTORY);
                break;
        }
    }

    @Override
    protected void initRecyclerView() {
        // The location is read only if it really is a DMLocation; otherwise it stays null and the
        // checkLocation test below closes the activity before any list is built.
        Serializable intentLocation = this.getIntent().getSerializableExtra(INTENT_KEY_LOCATION);
        if (intentLocation instanceof DMLocation) {
            location = (DMLocation) intentLocation;
        }
        // 没有当前位置数据，不进行后续创建操作
        if (!MapCommonUtil.checkLocation(location)) {
            finish();
            return;
        }

        recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        // The suffix is appended to each item's content description, telling screen reader users
        // that double-tap-and-hold deletes.
        recyclerView.getAdapter().setContentDesc("，双击长按删除");

        // 获取数据，判断集合中是否有数据
        List<SimpleRouteItem> itemList = getAllItemList();
        // getAllItemList returns null when the database has no rows, so this check covers both
        // null and an empty list.
        if (UiCommonUtil.listIsEmpty(itemList)) {
            finish();
            return;
        }
        // 设置数据
        recyclerView.setDataList(itemList);
        recyclerView.closeLoad();
        // 添加尾部删除按钮
        initFooterView();
    }

    /**
     * 添加页尾，功能，删除所有记录
     */
    private void initFooterView() {
        // The footer reuses the key-value setting row layout with only the key text shown; its
        // click arrives in onItemClick through uiHandler.
        ViewBuilderUtil util = new ViewBuilderUtil(context, R.layout.item_setting_text_kv, uiHandler);
        // 标题
        util.setViewText(R.id.item_text_key, "删除所有记录");
        // 隐藏描述
        util.setViewVisible(R.id.item_text_desc, false);
        // 隐藏右侧文本
        util.setViewVisible(R.id.item_text_value, false);
        // 点击事件
        util.setClickListener(R.id.item_kv);

        // 更新到尾部
        recyclerView.clearFooter();
        recyclerView.setFooter(util.getContentView());
    }

    /**
     * 获取集合数据
     */
    private List<SimpleRouteItem> getAllItemList() {
        // Each database record becomes one SimpleRouteItem holding only the record of the current
        // dataType.
        List<SimpleRouteItem> itemList = new ArrayList<>();

        // 根据当前管理类型获取对应数据列表
        switch (dataType) {
            case DATA_TYPE_COLLECT:
                List<DMCollectRoute> collectRouteList = DMCollectRouteDBHelper.getInstance().getAllItems();
                if (UiCommonUtil.listIsEmpty(collectRouteList)) {
                    // Returns null rather than the empty itemList; the caller treats both the same
                    // way.
                    return null;
                }

                for (DMCollectRoute collectRoute : collectRouteList) {
                    itemList.add(new SimpleRouteItem(collectRoute));
                }
                break;

            case DATA_TYPE_HISTORY:
                List<DMHistoryRoute> historyRouteList = DMHistoryRouteDBHelper.getInstance().getAllItems();
                if (UiCommonUtil.listIsEmpty(historyRouteList)) {
                    return null;
                }

                for (DMHistoryRoute historyRoute : historyRouteList) {
                    itemList.add(new SimpleRouteItem(historyRoute));
                }
                break;
        }

        return itemList;
    }

    @Override
    protected void onItemClick(final Serializable item, final int viewId, final int position, int type) {
        // 点击的是底部布局
        if (viewId == position && item == null) {
            // 删除弹窗
            DialogUtil.okCancelDialogBuilder(context, "", "确定删除所有记录吗",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion runs only after confirmation and applies to the table
                            // chosen by dataType, then the screen closes since nothing would
                            // remain to show.
                            dialog.dismiss();
                            // 删除所有本地记录（根据当前管理类型）
                            switch (dataType) {
                                case DATA_TYPE_COLLECT:
                                    DMCollectRouteDBHelper.getInstance().deleteAllItem();
                                    break;

                                case DATA_TYPE_HISTORY:
                                    DMHistoryRouteDBHelper.getInstance().deleteAllItem();
                                    break;
                            }
                            // 删除完成后finish
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        // Anything other than a list row is ignored after the footer case above.
        if (!(item instanceof SimpleRouteItem)) {
            return;
        }

        final SimpleRouteItem routeItem = (SimpleRouteItem) item;
        // 长按删除
        if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) {
            // 删除弹窗
            DialogUtil.okCancelDialogBuilder(context, "", "确定删除该记录吗？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 根据记录类型，只删除对应数据
                            if (routeItem.getCollectRoute() != null) {
                                routeItem.getCollectRoute().delete();
                            } else if (routeItem.getHistoryRoute() != null) {
                                routeItem.getHistoryRoute().delete();
                            }

                            // The row is removed at the clicked position only after its database
                            // record is deleted, so the list and the table stay in step.
                            recyclerView.getAdapter().remove(position);

                            // 当前列表为空直接finish
                            if (UiCommonUtil.listIsEmpty(recyclerView.getAdapter().getData())) {
                                finish();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        // 正常点击，按记录类型处理
        else {
            // History is checked first, though each item holds only one of the two records, so the
            // order does not change the outcome.
            if (routeItem.getHistoryRoute() != null) {
                handleHistoryRoute(routeItem.getHistoryRoute());
            } else if (routeItem.getCollectRoute() != null) {
                handleCollectRoute(routeItem.getCollectRoute());
            }
        }
    }

    /**
     * 处理历史记录
     */
    private void handleHistoryRoute(DMHistoryRoute historyRoute) {
        context.startActivity(RoutePlanActivity.compressHistoryRoute(context, historyRoute, location));
    }

    /**
     * 处理收藏记录
     */
    private void handleCollectRoute(DMCollectRoute collectRoute) {
        // 根据数据的路线类型来进行操作（算路，或直接使用当前信息进行导航）
        if (collectRoute.getLineType() == RouteType.LINE_WALK.ordinal()) {
            // A walk route starts navigation immediately using the current location; transit
            // routes are re-planned through RoutePlanActivity.
            MapCommonUtil.startNavigationByCollectRoute(this, collectRoute, location);
        } else {
            context.startActivity(RoutePlanActivity.compressCollectRoute(context, collectRoute, location));
        }
    }

    /**
     * 压缩数据到intent
     */
    public static Intent compressData(Context context, int type, DMLocation location) {
        // type should be DATA_TYPE_COLLECT or DATA_TYPE_HISTORY, and location must pass
        // MapCommonUtil.checkLocation or the opened screen finishes at once.
        Intent intent = new Intent(context, RouteManagerActivity.class);
        intent.putExtra(INTENT_KEY_DATA_TYPE, type);
        intent.putExtra(INTENT_KEY_LOCATION, location);
        return intent;
    }

    /**
     * 线路条目实体类
     */
    class SimpleRouteItem extends KeyValueItem implements Serializable {
        // 根据来源加载不同数据
        private DMCollectRoute collectRoute;
        /**
         * Exactly one of the two fields is set, depending on the constructor used; the other stays
         * null and the click handlers branch on which one is non-null.
         */
        private DMHistoryRoute historyRoute;

        SimpleRouteItem(DMCollectRoute route) {
            this.collectRoute = route;

            String content;
            // Collected routes are labelled by mode: a walk route from A to B reads "步行：A - B",
            // any other line type "公交：A - B".
            if (route.getLineType() == RouteType.LINE_WALK.ordinal()) {
                content = "步行：";
            } else {
                content = "公交：";
            }
            setContent(content + route.getEnterName() + " - " + route.getExitName());
            init();
        }

        SimpleRouteItem(DMHistoryRoute route) {
            this.historyRoute = route;
            // History entries carry no mode prefix, e.g. "A - B".
            setContent(route.getEnterName() + " - " + route.getExitName());
            init();
        }

        // 基础数据，隐藏提示和描述
        private void init() {
            setHideTips(true);
            setHideDescription(true);
        }

        DMCollectRoute getCollectRoute() {
            return collectRoute;
        }

        DMHistoryRoute getHistoryRoute() {
            return historyRoute;
        }
    }
}
