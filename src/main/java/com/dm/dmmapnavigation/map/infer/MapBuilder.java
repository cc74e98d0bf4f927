package com.dm.dmmapnavigation.map.infer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dm.dmmapnavigation.map.entity.DMLocation;

/**
 * 地图构建接口
 */
public interface MapBuilder {
    /**
     * Activity 生命周期=>onCreate
     *
     * @param savedInstanceState Bundle 数据载体
     */
    View onCreate(@Nullable Bundle savedInstanceState);

    /**
     * Activity 生命周期=>onResume
     */
    void onResume();

    /**
     * Activity 生命周期=>onPause
     */
    void onPause();

    /**
     * Activity 生命周期=>onDestroy
     */
    void onDestroy();

    /**
     * 设置地图是否启用定位图层
     *
     * @param enable true显示定位图层，false不显示
     */
    void setLocationLayer(boolean enable);

    /**
     * 更新位置相关信息
     *
     * @param location 位置信息
     * @param duration 间隔重复时间，单位为毫秒
     */
    void updateLocationData(DMLocation location, int duration);
}
