/*
 * Lets the user pick a nearby-search category around a destination and shows the search results,
 * swapping two list views inside one FrameLayout. onCreate reads the location and destination from
 * the Intent and leaves if either is unusable. Otherwise it shows the categories whose
 * SearchTag.isShow() is true. Picking a category, or launching with the nearby flag, swaps in the
 * result view and starts searchPoiNearby. showedPoiView records which view is in the frame, so
 * Back returns from results to the category list.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseUiHandlerActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;
import com.dm.dmmapnavigation.ui.view.PoiSearchQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class PoiRoundActivity extends BaseUiHandlerActivity {

    private static final String DATA_KEY_LOCATION = "DATA_KEY_LOCATION";
    private static final String DATA_KEY_DEST_POI = "DATA_KEY_DEST_POI";
    private static final String DATA_KEY_NEARBY = "DATA_KEY_NEARBY";

    @BindView(R.id.layout_frame)
    FrameLayout layoutFrame;

    private DMPoi destPoi;
    private DMLocation location;
    private PoiSearchQuickRecyclerView poiSearchView;
    private KeyValueQuickRecyclerView<TagKeyValue> keyValueView;
    /**
     * True while the result view is in the frame and false while the category list is shown.
     */
    private boolean showedPoiView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simple_framelayout);
        ButterKnife.bind(this);
        setTitle("周边详情");

        // When offline, the method returns before reading extras, so the activity stays open with
        // an empty frame.
        if (!UiCommonUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
            return;
        }

        Serializable sl = getIntent().getSerializableExtra(DATA_KEY_LOCATION);
        if (sl instanceof DMLocation) {
            location = (DMLocation) sl;
        }
        Serializable sp = getIntent().getSerializableExtra(DATA_KEY_DEST_POI);
        if (sp instanceof DMPoi) {
            destPoi = (DMPoi) sp;
        }

        // compressData omits the destination when it is null, so such a launch ends here.
        if (!MapCommonUtil.checkLocation(location) || destPoi == null) {
            finish();
            return;
        } else {
            keyValueView = new KeyValueQuickRecyclerView<>(context, uiHandler);
            poiSearchView = new PoiSearchQuickRecyclerView(context, uiHandler);
            showKeyValue();
            // The result view starts with an empty list and load-more marked complete.
            poiSearchView.setDataList(new ArrayList<>());
            poiSearchView.getAdapter().loadMoreComplete();
        }

        // The nearby flag skips the category list and goes straight to the NEARBY search.
        if (getIntent().getBooleanExtra(DATA_KEY_NEARBY, false)) {
            handleCallBackKeyValueItem(new TagKeyValue(SearchTag.NEARBY));
        }
    }

    @Override
    protected void onItemClick(Serializable item, int viewId, int position, int type) {
        // long clicks are ignored
        if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) return;

        if (item instanceof DMPoi) {
            DMPoi poi = (DMPoi) item;
            UiHandlerDataCompressUtil.onDMPoiClick(context, location, poi, viewId, false);
        } else if (item instanceof TagKeyValue) {
            // Network state is checked again for each category click, because each one starts a
            // search.
            if (!UiCommonUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(context, "网络请求失败！请检查网络后再试！");
                return;
            }
            handleCallBackKeyValueItem((TagKeyValue) item);
        }
    }

    @Override
    public void onBackPressed() {
        // From results, Back shows the categories instead of leaving. When no tag is visible,
        // showKeyValue returns false after rerunning the NEARBY search, and Back then closes the
        // screen.
        if (showedPoiView) {
            if (showKeyValue()) return;
        }
        super.onBackPressed();
    }

    private void handleCallBackKeyValueItem(TagKeyValue item) {
        // Showing the result view clears the previous results before the new search fills it.
        showPoi();
        //搜索周边
        SearchTag tag = item.getTag();
        poiSearchView.searchPoiNearby(location, destPoi, tag.getSearchTag());
    }

    private boolean showKeyValue() {
        List<TagKeyValue> list = getAllTagItem();
        // With every tag hidden, the NEARBY search runs instead of showing an empty category list.
        if (UiCommonUtil.listIsEmpty(list)) {
            showPoi();
            handleCallBackKeyValueItem(new TagKeyValue(SearchTag.NEARBY));
            return false;
        } else {
            keyValueView.setDataList(list);
            keyValueView.closeLoad();
            showedPoiView = false;
            layoutFrame.removeAllViews();
            layoutFrame.addView(keyValueView.getContentView());
            return true;
        }
    }

    private void showPoi() {
        showedPoiView = true;
        poiSearchView.clearData();
        layoutFrame.removeAllViews();
        layoutFrame.addView(poiSearchView.getContentView());
    }

    private List<TagKeyValue> getAllTagItem() {
        List<TagKeyValue> list = new ArrayList<>();
        SearchTag[] arr = SearchTag.values();
        for (SearchTag tag : arr) {
            // Only tags toggled on in the tag settings screen are listed. NEARBY is never offered
            // there for toggling.
            if (tag.isShow()) {
                list.add(new TagKeyValue(tag));
            }
        }
        return list;
    }

    static class TagKeyValue extends KeyValueItem implements Serializable {

        private final SearchTag tag;

        TagKeyValue(SearchTag tag) {
            this.tag = tag;
            setContent(tag.getItem());
            setHideTips(true);
            setHideDescription(true);
        }

        public SearchTag getTag() {
            return tag;
        }
    }

    public static Intent compressData(Context context, DMPoi destPoi, DMLocation location) {
        return compressData(context, destPoi, location, false);
    }

    /**
     * 打包数据
     *
     * @param location        定位信息
     * @param destPoi         目的地点
     * @return 返回Intent
     */
    public static Intent compressData(Context context, DMPoi destPoi, DMLocation location, boolean nearby) {
        // Returns null when the location fails the check, so callers must test the result. destPoi
        // is optional here, but onCreate finishes without it.
        if (MapCommonUtil.checkLocation(location)) {
            Intent intent = new Intent(context, PoiRoundActivity.class);
            intent.putExtra(DATA_KEY_LOCATION, location);
            if (destPoi != null) intent.putExtra(DATA_KEY_DEST_POI, destPoi);
            if (nearby) intent.putExtra(DATA_KEY_NEARBY, true);
            return intent;
        } else {
            return null;
        }
    }
}
