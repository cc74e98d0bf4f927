/*
 * Adapts the location SDK's abstract listener to a one-method interface and forwards each location
 * object unchanged to the listener given at construction.
 */
package com.dm.dmmapnavigation.map.baidu.tool;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * 百度定位监听：把定位客户端回调的每个位置转交给构造时传入的OnReceiveLocationListener
 */
public class BaiduLocationListener extends BDAbstractLocationListener {

    /**
     * Never replaced after construction. If it is null, every location callback throws.
     */
    private OnReceiveLocationListener listener;

    public BaiduLocationListener(OnReceiveLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        listener.onReceiveLocation(location);
    }

    /**
     * 定位结果回调
     */
    public interface OnReceiveLocationListener {
        /**
         * @param location 百度定位结果
         */
        void onReceiveLocation(BDLocation location);
    }
}
