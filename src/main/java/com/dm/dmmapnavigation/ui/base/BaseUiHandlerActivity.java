/*
 * Base activity that turns Messages on a main-thread Handler into overridable callbacks. Item-data
 * messages become onItemClick calls, status messages become loadStatus calls, and all others go to
 * handleUiMsg. Each of these hooks does nothing by default. The handler exists from construction,
 * while context is only set in onCreate.
 */
package com.dm.dmmapnavigation.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;

import java.io.Serializable;

@SuppressLint("Registered")
public abstract class BaseUiHandlerActivity extends Activity {

    protected Context context;

    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever thread posts
     * the message.
     */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 解析数据
            Bundle bd = msg.getData();

            if (UiHandlerDataCompressUtil.CALLBACK_DATA == msg.what) {
                // Bundle.getInt yields 0 for a missing key, so a message that lacks a field
                // delivers zero for it.
                onItemClick(
                        bd.getSerializable(UiHandlerDataCompressUtil.BUNDLE_KEY_DATA),
                        bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_VIEW_ID),
                        bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_POSITION),
                        bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_TYPE));
            } else if (UiHandlerDataCompressUtil.CALLBACK_STATUS == msg.what) {
                loadStatus(bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_TYPE));
            } else {
                handleUiMsg(msg);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @SuppressWarnings("unused")
    protected void handleUiMsg(Message msg) {
        ; // nothing
    }

    @SuppressWarnings("unused")
    protected void onItemClick(Serializable serializable, int viewId, int position, int type) {
        ; // nothing
    }

    @SuppressWarnings("unused")
    protected void loadStatus(int type) {
        ; // nothing
    }

}
