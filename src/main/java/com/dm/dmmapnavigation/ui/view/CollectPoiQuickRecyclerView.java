/*
 * Recycler view for collected pois. Its adapter is built with the DMLocation given at
 * construction, and child clicks are wired through initChildClickListener from the base class.
 */
package com.dm.dmmapnavigation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.adapter.CollectPoiQuickAdapter;
import com.dm.dmmapnavigation.ui.base.BaseMyQuickRecyclerView;

/**
 * quick recycler view of MyCollectPoi
 */

public class CollectPoiQuickRecyclerView extends BaseMyQuickRecyclerView<DMCollectPoi, CollectPoiQuickAdapter> {

    /**
     * Handed to the adapter when initQuickAdapter builds it.
     */
    private DMLocation location;

    public CollectPoiQuickRecyclerView(@NonNull Context context, @Nullable Handler handler, @NonNull DMLocation location) {
        super(context, handler);
        this.location = location;
    }

    @Override
    protected void initQuickAdapter() {
        baseQuickAdapter = new CollectPoiQuickAdapter(location);
        initChildClickListener();
    }
}
