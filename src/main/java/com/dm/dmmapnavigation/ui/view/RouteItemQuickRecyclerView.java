/*
 * Generic recycler view for any DMRouteItem subtype. It backs its list with a
 * RouteItemQuickAdapter and, unlike the collect and search lists, does not call
 * initChildClickListener.
 */
package com.dm.dmmapnavigation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.ui.adapter.RouteItemQuickAdapter;
import com.dm.dmmapnavigation.ui.base.BaseMyQuickRecyclerView;

public class RouteItemQuickRecyclerView<T extends DMRouteItem> extends BaseMyQuickRecyclerView<T, RouteItemQuickAdapter<T>> {

    public RouteItemQuickRecyclerView(@NonNull Context context, @Nullable Handler handler) {
        super(context, handler);
    }

    @Override
    protected void initQuickAdapter() {
        baseQuickAdapter = new RouteItemQuickAdapter();
    }
}
