/*
 * Shows a list of nearby-search categories and, when one is picked, replaces it with a POI result
 * list inside the same frame. Both list views post their events to uiHandler, which runs on the
 * main thread and sends category picks to a network-checked nearby search and short POI clicks to
 * the shared POI click handling. showedPoiView records which list is in the frame, so reset can go
 * back from the results to the categories. registerMainContext must be called before any callback
 * runs, since searches and clicks read the location from that activity.
 */
package com.dm.dmmapnavigation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;
import com.dm.dmmapnavigation.ui.view.PoiSearchQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearbyPoiFragment extends Fragment {
    public static final String FRAGMENT_TAG = "com.dm.dmmapnavigation.ui.fragment.NearbyPoiFragment";

    @BindView(R.id.layout_frame)
    FrameLayout layoutFrame;
    /**
     * Set in onCreateView and used in onDestroyView to clear layoutFrame.
     */
    Unbinder unbinder;

    private View contentView;

    private MainActivity mainContext;
    private KeyValueQuickRecyclerView<TagKeyValue> keyValueView;
    private PoiSearchQuickRecyclerView poiSearchView;
    /**
     * True while the POI list fills layoutFrame, and false while the category list does.
     */
    private boolean showedPoiView;

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // CALLBACK_DATA carries data, CALLBACK_STATUS carries a load status
            switch (msg.what) {
                case UiHandlerDataCompressUtil.CALLBACK_DATA:
                    handleData(msg);
                    break;
                case UiHandlerDataCompressUtil.CALLBACK_STATUS:
                    handleStatus(msg);
                    break;
            }
        }
    };

    /**
     * Status types LOAD_COMPLETE and LOAD_NONE both end loading, and LOAD_ERROR shows the error
     * state. Any other type is ignored.
     */
    private void handleStatus(Message msg) {
        int type = msg.getData().getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_TYPE);
        switch (type) {
            case PoiSearchQuickRecyclerView.LOAD_COMPLETE:
            case PoiSearchQuickRecyclerView.LOAD_NONE:
                poiSearchView.loadComplete();
                break;
            case PoiSearchQuickRecyclerView.LOAD_ERROR:
                poiSearchView.loadError();
                break;
        }
    }

    /**
     * Data that is neither a DMPoi nor a TagKeyValue is ignored without notice; only null data is
     * logged.
     */
    private void handleData(Message msg) {
        Bundle bundle = msg.getData();
        Serializable data = bundle.getSerializable(UiHandlerDataCompressUtil.BUNDLE_KEY_DATA);
        if (data == null) {
            DebugUtil.d("error");
        } else if (data instanceof DMPoi) {
            int viewId = bundle.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_VIEW_ID);
            int type = bundle.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_TYPE);
            handleCallBackDMPoi((DMPoi) data, viewId, type);
        } else if (data instanceof TagKeyValue) {
            handleCallBackKeyValueItem((TagKeyValue) data);
        }
    }

    private void handleCallBackDMPoi(final DMPoi data, int viewId, int type) {
        // Only a short click acts on a POI. Other types are dropped.
        if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT) {
            UiHandlerDataCompressUtil.onDMPoiClick(mainContext, mainContext.getLocation(), data, viewId);
        }
    }

    private void handleCallBackKeyValueItem(TagKeyValue data) {
        // When offline, the frame is left as it was and no search starts.
        if (!UiCommonUtil.isNetworkAvailable(mainContext)) {
            ToastUtil.showToast(mainContext, "网络请求失败！请检查网络后再试！");
            return;
        }
        // showPoi clears old results before the new search fills the list.
        showPoi();
        SearchTag tag = data.getTag();
        poiSearchView.searchPoi(mainContext.getLocation(), tag.getSearchTag(), SearchType.POI_NEARBY);
    }

    public void registerMainContext(MainActivity context) {
        this.mainContext = context;
    }

    /**
     * Both list views are rebuilt on every attach, so they exist before onCreateView calls
     * showKeyValue; results from an earlier attachment are discarded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        keyValueView = new KeyValueQuickRecyclerView<>(context, uiHandler);
        poiSearchView = new PoiSearchQuickRecyclerView(context, uiHandler);
        showedPoiView = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.view_simple_framelayout, container, false);
        unbinder = ButterKnife.bind(this, contentView);

        showKeyValue();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        poiSearchView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears layoutFrame through the binding, and both show methods depend on that field
        // being bound.
        unbinder.unbind();
    }

    /**
     * Returns true only when the result list was showing and the category list replaced it. From
     * the category list it returns false without changing anything, and it also returns false when
     * no category is visible and the fallback search ran instead.
     */
    public boolean reset() {
        return showedPoiView && showKeyValue();
    }

    public boolean showKeyValue() {
        List<TagKeyValue> list = getAllTagItem();
        // With no visible category, the fragment skips the list and starts a NEARBY search
        // directly; the result view stays shown even if the network check then fails.
        if (UiCommonUtil.listIsEmpty(list)) {
            showPoi();
            handleCallBackKeyValueItem(new TagKeyValue(SearchTag.NEARBY));
            return false;
        } else {
            keyValueView.setDataList(list);
            keyValueView.closeLoad();
            showedPoiView = false;

            // The frame holds one child at a time, so the old view is removed before the new one
            // is added.
            layoutFrame.removeAllViews();
            layoutFrame.addView(keyValueView.getContentView());
            return true;
        }
    }

    public void showPoi() {
        showedPoiView = true;

        poiSearchView.clearData();

        layoutFrame.removeAllViews();
        layoutFrame.addView(poiSearchView.getContentView());
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Keeps SearchTag declaration order and leaves out NEARBY and any tag whose isShow is false.
     */
    private List<TagKeyValue> getAllTagItem() {
        List<TagKeyValue> list = new ArrayList<>();
        for (SearchTag tag : SearchTag.values()) {
            if ((tag != SearchTag.NEARBY) && tag.isShow()) list.add(new TagKeyValue(tag));
        }
        return list;
    }

    /**
     * A row for one SearchTag that shows only the tag's item text; as an inner class, each
     * instance also refers to its fragment.
     */
    class TagKeyValue extends KeyValueItem implements Serializable {

        private SearchTag tag;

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
}
