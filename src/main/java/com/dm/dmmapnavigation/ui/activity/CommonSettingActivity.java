/*
 * Edits the app's "common" settings: whether common places are shown, and which place is stored as
 * the common place. Rows are built from CommonSettingType. Their texts are read live from
 * AppLocalData and DMCommonDBHelper, so any change only needs an adapter refresh. Picking the
 * place row opens ItemSelectActivity with a list of candidates, and the result that comes back in
 * onActivityResult is written to the database or clears it. A launch with a fast setting type
 * opens that picker at once and closes the screen as soon as a result returns.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.db.model.DMCommonDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.entity.SimplePoiItem;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonSettingActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<CommonSettingActivity.CommonSettingItem>> {
    private final static String ACTIVITY_NAME = "常用信息设置界面";
    private static final int ACTIVITY_REQUEST_COMMON_POI = 1;
    private static final int ACTIVITY_REQUEST_COMMON_ROUTE = 2;
    private static final String INTENT_KEY_LOCATION = "INTENT_KEY_LOCATION";
    private static final String INTENT_KEY_FAST_TYPE = "INTENT_KEY_FAST_TYPE";
    private DMLocation location;                //当前地图定位数据
    private int fastSettingType;                //快捷设置类型
    public static final int FAST_SETTING_TYPE_NONE = 0;
    /**
     * Launch modes read from INTENT_KEY_FAST_TYPE. Any value other than NONE makes
     * onActivityResult finish the screen, but only POI triggers the automatic picker in
     * initRecyclerView.
     */
    public static final int FAST_SETTING_TYPE_POI = 240;
    public static final int FAST_SETTING_TYPE_ROUTE = 241;

    @Override
    protected void setActivityTitle() {
        setTitle(ACTIVITY_NAME);
    }

    @Override
    protected void initRecyclerView() {
        recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        recyclerView.setDataList(getCommonSettingItemList());
        recyclerView.closeLoad();

        // The location must be read before the fast-path click below, because that click builds
        // the picker list through getAllPoiList, which uses it. A missing extra fails the
        // instanceof check and leaves the field null.
        Serializable serializable = getIntent().getSerializableExtra(INTENT_KEY_LOCATION);
        if (serializable instanceof DMLocation) location = (DMLocation)serializable;
        fastSettingType = getIntent().getIntExtra(INTENT_KEY_FAST_TYPE, FAST_SETTING_TYPE_NONE);

        // Goes through the normal click path as a short click; onItemClick ignores long clicks.
        if (fastSettingType == FAST_SETTING_TYPE_POI) onItemClick(new CommonSettingItem(CommonSettingType.COMMON_POI), 0, 0, UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT);
    }

    @Override
    protected void onItemClick(Serializable result, int viewId, int position, int actionType) {
        // Long clicks are ignored; every other action runs the handler for the row's type.
        if (actionType == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) return;

        if (result instanceof CommonSettingItem) {
            final CommonSettingItem item = (CommonSettingItem)result;
            switch (item.getType()) {
                case COMMON_VISIBLE:
                    // The stored flag is read fresh and written back inverted. For example, stored
                    // true becomes false, and the row tip becomes the "off" text.
                    boolean visible = AppLocalData.getBooleanSetting(AppLocalData.SETTING.COMMON_VISIBLE);
                    AppLocalData.setAppLocationData(AppLocalData.SETTING.COMMON_VISIBLE, !visible);

                    item.setTips(visible ? "关闭" : "开启");
                    // The adapter refresh redraws the row, and the row's getTips reads the new
                    // stored value.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                case COMMON_POI:
                    // The list always holds at least the blank first entry, so the picker never
                    // closes early for an empty list.
                    Intent intent = ItemSelectActivity.compressData(context, getAllPoiList(), "没有更多收藏地点了");
                    if (intent != null) startActivityForResult(intent, ACTIVITY_REQUEST_COMMON_POI);
                    break;
                case COMMON_ROUTE:
                    break;
            }
        }
    }

    /**
     * Stores the picked entry as the single common place. A collected place is checked first, then
     * a history place, each converted by DBEntityConvert. An item carrying neither clears the
     * stored common place.
     */
    private void handleSimplePoiClick(SimplePoiItem poiItem) {
        if (poiItem.getCollectPoi() != null) {
            DMCollectPoi collectPoi = poiItem.getCollectPoi();
            DMCommonDBHelper.getInstance().setDMCommonPoi(DBEntityConvert.collectPoi2CommonPoi(collectPoi));
        } else if(poiItem.getHistoryPoi() != null) {
            DMPoi poi = poiItem.getHistoryPoi();
            DMCommonDBHelper.getInstance().setDMCommonPoi(DBEntityConvert.poi2CommonPoi(poi));
        } else {
            DMCommonDBHelper.getInstance().clearDMCommonPoi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_REQUEST_COMMON_POI:
                if (resultCode == ItemSelectActivity.RESULT_CODE_SUCCESS && data != null) {
                    Serializable serializable = data.getSerializableExtra(ItemSelectActivity.RESULT_KEY_DATA);
                    if (serializable instanceof SimplePoiItem) {
                        handleSimplePoiClick((SimplePoiItem) serializable);
                    }
                }

                // This refresh runs on cancel or failure too. The place row's description rereads
                // the database, so it shows either the new name or the not-set text.
                recyclerView.getAdapter().notifyDataSetChanged();
                break;
            case ACTIVITY_REQUEST_COMMON_ROUTE:
                break;
        }

        // In a fast-setting launch the screen exists only for this one pick. It reports success to
        // its caller and closes after any result, including a cancelled pick.
        if (fastSettingType != FAST_SETTING_TYPE_NONE) {
            setResult(ItemSelectActivity.RESULT_CODE_SUCCESS);
            finish();
        }
    }

    /**
     * Builds one row per enum constant in declaration order, skipping COMMON_ROUTE. The list is
     * therefore [COMMON_VISIBLE, COMMON_POI].
     */
    private List<CommonSettingItem> getCommonSettingItemList() {
        final List<CommonSettingItem> res = new ArrayList<>();
        for(CommonSettingType type : CommonSettingType.values()) {
            if (type == CommonSettingType.COMMON_ROUTE) continue;
            res.add(new CommonSettingItem(type));
        }
        return res;
    }

    /**
     * Builds the picker's candidates in a fixed order: a blank item, then the current location if
     * checkLocation accepts it, then every collected place. For example, a valid location and two
     * collected places give four entries. A null or empty collected list adds nothing.
     */
    public List<SimplePoiItem> getAllPoiList() {
        List<SimplePoiItem> poiItems = new ArrayList<>();
        poiItems.add(new SimplePoiItem());
        if (MapCommonUtil.checkLocation(location)) poiItems.add(new SimplePoiItem(location));
        List<DMCollectPoi> list = DMCollectPoiDBHelper.getInstance().getAllItems();
        if (!UiCommonUtil.listIsEmpty(list)) {
            for (DMCollectPoi dmPoi : list) {
                poiItems.add(new SimplePoiItem(dmPoi));
            }
        }

        return poiItems;
    }

    public static Intent compressData(Context context, DMLocation location) {
        return compressData(context, location, FAST_SETTING_TYPE_NONE);
    }

    /**
     * The two-argument overload passes FAST_SETTING_TYPE_NONE. The location extra may be null;
     * initRecyclerView then leaves the location field null.
     */
    public static Intent compressData(Context context, DMLocation location, int fastSettingType) {
        Intent intent = new Intent(context, CommonSettingActivity.class);
        intent.putExtra(INTENT_KEY_LOCATION, location);
        intent.putExtra(INTENT_KEY_FAST_TYPE, fastSettingType);
        return intent;
    }

    private enum CommonSettingType {
        COMMON_VISIBLE,
        COMMON_POI,
        COMMON_ROUTE
    }

    /**
     * A settings row whose texts are computed on every call from its type and live storage, not
     * kept in fields. This is why one notifyDataSetChanged is enough after a change. The
     * visibility row hides its description; the place and route rows hide their tips.
     */
    protected class CommonSettingItem extends KeyValueItem implements Serializable {
        private CommonSettingType type;

        CommonSettingItem(CommonSettingType type) {
            this.type = type;
            switch (type) {
                case COMMON_VISIBLE:
                    setHideDescription(true);
                    break;
                case COMMON_POI:
                case COMMON_ROUTE:
                    setHideTips(true);
                    break;
            }
        }

        public CommonSettingType getType() {
            return type;
        }

        @Override
        public String getContent() {
            switch (type) {
                case COMMON_VISIBLE:
                    return "在首页显示常用地点";
                case COMMON_POI:
                    return "常用地点";
                case COMMON_ROUTE:
                    return "常用线路";
            }
            return "";
        }

        @Override
        public String getTips() {
            if (type == CommonSettingType.COMMON_VISIBLE) {
                return AppLocalData.getBooleanSetting(AppLocalData.SETTING.COMMON_VISIBLE) ? "开启" : "关闭";
            }
            return "";
        }

        @Override
        public String getDescription() {
            switch (type) {
                case COMMON_POI:
                    // This reads the database each time the row asks for its description.
                    DMCommonPoi dmCommonPoi = DMCommonDBHelper.getInstance().getDMCommonPoi();
                    return dmCommonPoi == null ? "未设置" : dmCommonPoi.getName();
                case COMMON_ROUTE:
                    DMCommonRoute dmCommonRoute = DMCommonDBHelper.getInstance().getCommonRoute();
                    // A stored route is shown as its enter name and exit name joined by " - ".
                    return dmCommonRoute == null ? "未设置" : dmCommonRoute.getEnterName() + " - " + dmCommonRoute.getExitName();
            }

            return "";
        }

    }
}
