/*
 * Gives map helpers a stored Context and empty lifecycle methods, so a subclass overrides only the
 * MapBuilder callbacks it needs.
 */
package com.dm.dmmapnavigation.map.base;

import android.content.Context;

import com.dm.dmmapnavigation.map.infer.MapBuilder;

/**
 * <b>Description:</b><br>
 *      地图帮助类基类，生命周期方法默认不做处理
 */
public abstract class BaseMapHelper implements MapBuilder {

    protected Context context;

    public BaseMapHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
