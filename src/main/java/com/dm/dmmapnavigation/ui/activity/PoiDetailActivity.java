/*
 * Shows one point of interest as a list of rows and carries out the action tied to a row when it
 * is clicked. Callers build the launch Intent with compressData. initialize reads the extras and
 * closes the screen unless a valid location and a POI both arrived. It then builds the rows in
 * getAllPoiInfoItem, which also loads poiIsCollected from the collect database. Each row carries a
 * POI_INFO_TYPE that onItemClick switches on. The COLLECT branch keeps the database record,
 * poiIsCollected and the row label in step.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoiDetailActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<PoiDetailActivity.PoiInfoItem>> {

    private static final String ACTIVITY_NAME = "地点详情界面";

    /**
     * Extra keys written by compressData and read back in initialize; both sides must use the same
     * strings.
     */
    private static final String INTENT_KEY_LOCATION = "INTENT_KEY_LOCATION";
    private static final String INTENT_KEY_POI = "INTENT_KEY_POI";
    private static final String INTENT_KEY_FORBID_ROUTE_PLAN = "INTENT_KEY_FORBID_ROUTE_PLAN";

    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private boolean forbidRoutePlan;
    private DMLocation location;
    private DMPoi poi;
    /**
     * Mirrors whether the collect database holds this POI's uid; it is set while building rows and
     * flipped on each COLLECT click.
     */
    private boolean poiIsCollected;

    @Override
    protected void setActivityTitle() {
        setTitle(ACTIVITY_NAME);
    }

    @Override
    protected void initRecyclerView() {
        recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        initialize();
    }

    private void initialize() {
        forbidRoutePlan = getIntent().getBooleanExtra(INTENT_KEY_FORBID_ROUTE_PLAN, false);

        Serializable locationS = getIntent().getSerializableExtra(INTENT_KEY_LOCATION);
        if (locationS instanceof DMLocation) {
            location = (DMLocation) locationS;
        }

        Serializable poiS = getIntent().getSerializableExtra(INTENT_KEY_POI);
        if (poiS instanceof DMPoi) {
            poi = (DMPoi) poiS;
        }

        // The return stops row building, which dereferences poi on almost every line, when the
        // data check fails.
        if (!checkData()) {
            finish();
            return;
        }

        recyclerView.setDataList(getAllPoiInfoItem());
        recyclerView.closeLoad();
    }

    @Override
    protected void onItemClick(Serializable item, int viewId, int position, int type) {
        if (!(item instanceof PoiInfoItem)) return;

        String tips;
        PoiInfoItem poiItem = (PoiInfoItem) item;
        switch (poiItem.getPoiInfoType()) {
            case PHONE:
                // Drops the five-character "拨打电话：" prefix added when the row was built, so
                // "拨打电话：010-1234" yields "010-1234".
                String phone = poiItem.getContent().substring(5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上版本
                    //判断是否已经赋予权限
                    int callPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                    if (callPhoneState != PackageManager.PERMISSION_GRANTED) {//这个权限没有开启
                        //请求权限方法
                        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                        // On API 23 and above without CALL_PHONE granted, this branch only
                        // requests the permission and does not open the dialer.
                        ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else {
                        callPhone(phone);
                    }
                } else {
                    callPhone(phone);
                }
                break;
            case WEB_URL:
                // A WEB_URL row exists only when the URL is non-empty (see getAllPoiInfoItem).
                Uri uri = Uri.parse(poi.getTalkaboutUrl());
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(uri);
                startActivity(it);
                break;
            case COLLECT:
                if (poiIsCollected) {
                    // Looks the record up by uid; when none exists, only the label and flag
                    // change.
                    DMCollectPoi collectPoi = DMCollectPoiDBHelper.getInstance().findItemByUid(poi.getUid());
                    if (collectPoi != null) collectPoi.delete();
                    poiItem.setContent("收藏");
                    tips = "取消收藏成功";
                } else {
                    DBEntityConvert.poi2CollectPoi(poi).insert();
                    poiItem.setContent("取消收藏");
                    tips = "收藏成功";
                }
                ToastUtil.showToast(context, tips);
                poiIsCollected = !poiIsCollected;
                // Removing and re-adding the same, already relabelled item at the same position
                // makes the adapter redraw that row.
                recyclerView.getAdapter().remove(position);
                recyclerView.getAdapter().addData(position, poiItem);
                break;
            case SHARE:
                MapHelperBuilder.createShareHelper(context).sharePoi(poi);
                break;
            case NEARBY:
                // compressData returns null when the location fails its check, so the nearby
                // screen is started only on a non-null Intent.
                Intent intent = PoiRoundActivity.compressData(context, poi, location);
                if (intent != null) startActivity(intent);
                break;
            case ROUTE_PLAN:
                startActivity(RoutePlanActivity.compressRouteData(context, poi, location));
                break;
            case NAVIGATION:
                MapCommonUtil.startNavigationByDMPoi(this, poi, location);
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private List<PoiInfoItem> getAllPoiInfoItem() {
        List<PoiInfoItem> list = new ArrayList<>();
        // The first row holds the name plus a description that is null when the address is empty.
        list.add(new PoiInfoItem(POI_INFO_TYPE.BASE, poi.getName(), getPoiDescription()));

        //电话号码
        if (!TextUtils.isEmpty(poi.getPhoneNum())) {
            // Inside the brackets '|' is a literal, so each run of digits, '|', parentheses, '-'
            // or spaces becomes its own PHONE row. For example, "010-1234;020-5678" gives two
            // rows. If no run matches, the raw text is used as one row.
            Pattern p = Pattern.compile("[0-9|()\\- ]+");
            Matcher mt = p.matcher(poi.getPhoneNum());
            boolean found = false;
            while (mt.find()) {
                found = true;
                String tel = mt.group();
                list.add(new PoiInfoItem(POI_INFO_TYPE.PHONE, "拨打电话：" + tel));
            }
            if(!found) {
                list.add(new PoiInfoItem(POI_INFO_TYPE.PHONE, "拨打电话：" + poi.getPhoneNum()));
            }
        } else {
            list.add(new PoiInfoItem(POI_INFO_TYPE.NONE, "电话号码：暂无"));
        }

        //营业时间
        if (!TextUtils.isEmpty(poi.getShopHour()))
            list.add(new PoiInfoItem(POI_INFO_TYPE.SERVICE_TIME, "营业时间：" + poi.getShopHour()));

        //评分
        if (Math.abs(poi.getStars()) > 0.01) {
            // Stars count as present when their absolute value exceeds 0.01, and are printed with
            // one decimal, for example 4.56 as "4.6". Otherwise the remark, if any, fills the
            // rating row.
            list.add(new PoiInfoItem(POI_INFO_TYPE.RATING, String.format(Locale.CHINA, "评分: %.1f", poi.getStars())));
        } else {
            if (!TextUtils.isEmpty(poi.getRemark()))
                list.add(new PoiInfoItem(POI_INFO_TYPE.RATING, "评分：" + poi.getRemark()));
        }

        //收藏、分享
        poiIsCollected = DMCollectPoiDBHelper.getInstance().findItemByUid(poi.getUid()) != null;
        // poiIsCollected must be set before this row so its label matches the database.
        list.add(new PoiInfoItem(POI_INFO_TYPE.COLLECT, poiIsCollected ? "取消收藏" : "收藏"));
        list.add(new PoiInfoItem(POI_INFO_TYPE.SHARE, "分享"));

        // With forbidRoutePlan set, the nearby, route-plan and navigation rows are all omitted.
        if (!forbidRoutePlan) {
            //搜周边
            list.add(new PoiInfoItem(POI_INFO_TYPE.NEARBY, "搜周边"));

            //路线规划
            list.add(new PoiInfoItem(POI_INFO_TYPE.ROUTE_PLAN, "路线规划"));

            //开始导航
            if (!(Math.abs(poi.getDistance()) < 0.1)
                    && !(poi.getDistance() > 3000)) {
                // Walking navigation is offered only when the distance is not within 0.1 of zero
                // and not above 3000. For example, 2500 shows the row, and 0 or 3500 hides it.
                // Written as negations, a NaN distance also passes both tests.
                list.add(new PoiInfoItem(POI_INFO_TYPE.NAVIGATION, "开始步行导航"));
            }
        }

        if (!TextUtils.isEmpty(poi.getTalkaboutUrl())) {
            list.add(new PoiInfoItem(POI_INFO_TYPE.WEB_URL, "查看详情"));
        }
        return list;
    }

    /**
     * Returns null with no address. A line POI yields "途径站点：" plus the address. Any other POI
     * yields its formatted distance, a comma, an optional bus or subway label, then the address.
     */
    private String getPoiDescription() {
        if (TextUtils.isEmpty(poi.getAddr())) return null;

        StringBuilder builder = new StringBuilder();
        if (poiIsLine()) {
            builder.append("途径站点：");
            builder.append(poi.getAddr());
        } else {
            builder.append(DMPoiUtil.formatDistance(poi.getDistance()));
            // The bus check runs first, so a POI matching both bus and subway gets the bus label.
            if (poiIsBusStation()) {
                builder.append("，");
                builder.append("途径公交：");
            } else if (poiIsSubwayStation()) {
                builder.append("，");
                builder.append("可乘坐地铁：");
            } else {
                builder.append("，");
            }
            builder.append(poi.getAddr());
        }
        return builder.toString();
    }

    //判断poi是否是公交线路
    private boolean poiIsLine() {
        return poi.getTag() != null
                && poi.getTag().contains("线路");
    }

    // 判断poi是否是公交站
    private boolean poiIsBusStation() {
        // Matches on the name, or on either bus-stop wording in the tag when a tag is present.
        return poi.getName().contains("公交站")
                || (poi.getTag() != null
                && (poi.getTag().contains("公交站") || poi.getTag().contains("公交车站")));
    }

    //判断poi是否是地铁站
    private boolean poiIsSubwayStation() {
        return poi.getName().contains("地铁站")
                || (poi.getTag() != null
                && poi.getTag().contains("地铁站"));
    }

    /**
     * onItemClick has cases only for PHONE, WEB_URL, COLLECT, SHARE, NEARBY, ROUTE_PLAN and
     * NAVIGATION. Rows of the other types do nothing when clicked.
     */
    enum POI_INFO_TYPE {
        BASE, PHONE, SERVICE_TIME, RATING, WEB_URL, COLLECT, SHARE, NEARBY, ROUTE_PLAN, NAVIGATION, NONE,;
    }

    /**
     * The two-argument constructor hides the description and the three-argument one shows it. Both
     * hide the tips text.
     */
    class PoiInfoItem extends KeyValueItem implements Serializable {
        private POI_INFO_TYPE poiInfoType;

        PoiInfoItem(POI_INFO_TYPE poiType, String content) {
            poiInfoType = poiType;
            setContent(content);
            setHideDescription(true);
            setHideTips(true);
        }

        PoiInfoItem(POI_INFO_TYPE poiType, String content, String description) {
            poiInfoType = poiType;
            setContent(content);
            setDescription(description);
            setHideTips(true);
        }

        POI_INFO_TYPE getPoiInfoType() {
            return poiInfoType;
        }
    }

    /**
     * Both a location that passes MapCommonUtil.checkLocation and a non-null POI are required;
     * initialize finishes the activity otherwise.
     */
    private boolean checkData() {
        return MapCommonUtil.checkLocation(location) && poi != null;
    }

    /**
     * Same as the four-argument form with route planning allowed.
     */
    public static Intent compressData(Context context, DMLocation location, DMPoi poi) {
        return compressData(context, location, poi, false);
    }

    /**
     * 打包数据
     *
     * @param location        定位信息
     * @param forbidRoutePlan 是否禁止路线规划
     * @param poi             poi数据
     * @return Intent
     */
    public static Intent compressData(Context context, DMLocation location, DMPoi poi, boolean forbidRoutePlan) {
        // No validation happens here; the receiving activity checks the extras and closes itself
        // if they are unusable.
        Intent intent = new Intent(context, PoiDetailActivity.class);
        intent.putExtra(INTENT_KEY_LOCATION, location);
        intent.putExtra(INTENT_KEY_POI, poi);
        intent.putExtra(INTENT_KEY_FORBID_ROUTE_PLAN, forbidRoutePlan);
        return intent;
    }
}
