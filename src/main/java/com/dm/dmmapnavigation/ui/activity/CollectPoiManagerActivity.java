/*
 * Lists saved favourite places relative to a location handed over in the launch intent built by
 * compressData. Each resume reloads every saved place from DMCollectPoiDBHelper and closes the
 * screen when the location fails MapCommonUtil.checkLocation or nothing is saved. A footer row
 * deletes all entries after confirmation, and a long press deletes one entry and closes the screen
 * once the list is empty. A short tap turns the entry into a DMPoi and passes it with the location
 * to UiHandlerDataCompressUtil.onDMPoiClick.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.CollectPoiQuickRecyclerView;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏地点
 */
public class CollectPoiManagerActivity extends BaseSimpleListActivity<CollectPoiQuickRecyclerView> {
    /**
     * Same key is written by compressData and read by initRecyclerView.
     */
    private static final String INTENT_KEY_LOCATION = "INTENT_KEY_LOCATION";

    /**
     * Stays null when the extra is missing or is not a DMLocation; it is given to the list view
     * and to tap handling.
     */
    private DMLocation location;

    private ViewBuilderUtil headerBuilder;
    /**
     * Non-null once the footer has been attached, which initFooterView uses to avoid adding it
     * again.
     */
    private ViewBuilderUtil footerBuilder;

    @Override
    protected void setActivityTitle() {
        setTitle("收藏地点管理界面");
    }

    @Override
    protected void initRecyclerView() {
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra(INTENT_KEY_LOCATION);
        if (data instanceof DMLocation) {
            location = (DMLocation) data;
        }
        // Only builds the view here, because the rows are loaded in onResume.
        recyclerView = new CollectPoiQuickRecyclerView(context, uiHandler, location);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume shows the current database contents after returning from
        // another screen.
        initData();
    }

    private void initData() {
        List<DMCollectPoi> allCollectPoiList = DMCollectPoiDBHelper.getInstance().getAllItems();
        // A usable location and at least one saved place are both needed, otherwise the screen
        // closes.
        if (MapCommonUtil.checkLocation(location) && !UiCommonUtil.listIsEmpty(allCollectPoiList)) {
            recyclerView.setDataList(allCollectPoiList);
            recyclerView.closeLoad();
            initFooterView();
        } else {
            finish();
        }
    }

    private void initHeaderView() {
        if (headerBuilder == null) {
            headerBuilder = new ViewBuilderUtil(context, R.layout.view_header_single_text, uiHandler);
        }
        headerBuilder.setViewText(R.id.text, "搜藏地点");
        recyclerView.clearHeader();
        recyclerView.setHeader(headerBuilder.getContentView());
    }

    private void initFooterView() {
        // Later resumes return early here, so the footer is built and attached once.
        if (footerBuilder == null) {
            footerBuilder = new ViewBuilderUtil(context, R.layout.item_setting_text_kv, uiHandler);
        } else {
            return;
        }
        footerBuilder.setViewText(R.id.item_text_key, "删除所有记录");
        footerBuilder.setViewVisible(R.id.item_text_desc, false);
        footerBuilder.setViewVisible(R.id.item_text_value, false);
        // A tap on the footer row reaches onItemClick through uiHandler without a place object.
        footerBuilder.setClickListener(R.id.item_kv);
        recyclerView.clearFooter();
        recyclerView.setFooter(footerBuilder.getContentView());
    }

    /**
     * The location travels as a Serializable extra, matching getSerializableExtra in
     * initRecyclerView.
     */
    public static Intent compressData(Context context, DMLocation location) {
        Intent intent = new Intent(context, CollectPoiManagerActivity.class);
        intent.putExtra(INTENT_KEY_LOCATION, location);
        return intent;
    }

    @Override
    protected void onItemClick(Serializable data, int id, final int position, int type) {
        // The footer tap is recognised by null data with id equal to position, while row taps
        // carry a DMCollectPoi.
        if (id == position && data == null) {
            DialogUtil.okCancelDialogBuilder(context, "", "确定删除所有收藏记录吗？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After deleting everything the list would be empty, so the screen
                            // closes as initData would.
                            DMCollectPoiDBHelper.getInstance().deleteAllItem();
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (data instanceof DMCollectPoi) {
            final DMCollectPoi collectPoi = (DMCollectPoi) data;

            if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) {
                DialogUtil.okCancelDialogBuilder(context, "", "确定删除该收藏地点吗？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Removes the row from the database first, then from the adapter
                                // at the tapped position.
                                collectPoi.delete();
                                recyclerView.getAdapter().remove(position);
                                // Removing the last row closes the screen, the same empty-list
                                // rule as initData.
                                if (UiCommonUtil.listIsEmpty(recyclerView.getAdapter().getData())) {
                                    finish();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                DMPoi poi = collectPoi.toDMPoi();
                UiHandlerDataCompressUtil.onDMPoiClick(context, location, poi, id);
            }
        }
    }
}
