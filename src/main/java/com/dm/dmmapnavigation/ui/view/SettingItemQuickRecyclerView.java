/*
 * Recycler view for SettingItem rows. It backs its list with a SettingItemQuickAdapter and, unlike
 * the collect and search lists, does not call initChildClickListener.
 */
package com.dm.dmmapnavigation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.ui.adapter.SettingItemQuickAdapter;
import com.dm.dmmapnavigation.ui.base.BaseMyQuickRecyclerView;
import com.dm.dmmapnavigation.ui.entity.SettingItem;

/**
 * quick recycler view of SettingItem
 */

public class SettingItemQuickRecyclerView extends BaseMyQuickRecyclerView<SettingItem, SettingItemQuickAdapter> {

    public SettingItemQuickRecyclerView(@NonNull Context context, @Nullable Handler handler) {
        super(context, handler);
    }

    @Override
    protected void initQuickAdapter() {
        baseQuickAdapter = new SettingItemQuickAdapter();
    }
}
