/*
 * Generic recycler view for any KeyValueItem subtype. It backs its list with a
 * KeyValueQuickAdapter and, unlike the collect and search lists, does not call
 * initChildClickListener.
 */
package com.dm.dmmapnavigation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.ui.adapter.KeyValueQuickAdapter;
import com.dm.dmmapnavigation.ui.base.BaseMyQuickRecyclerView;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;

public class KeyValueQuickRecyclerView<T extends KeyValueItem> extends BaseMyQuickRecyclerView<T, KeyValueQuickAdapter<T>> {

    public KeyValueQuickRecyclerView(@NonNull Context context, @Nullable Handler handler) {
        super(context, handler);
    }

    @Override
    protected void initQuickAdapter() {
        baseQuickAdapter = new KeyValueQuickAdapter();
    }
}
