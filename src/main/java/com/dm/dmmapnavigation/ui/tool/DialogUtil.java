/*
 * Static factories that build the app's BaseBlackAlertDialog variants, plus a delayed callback on
 * the main thread.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dm.dmmapnavigation.ui.dialog.BaseBlackAlertDialog;

/**
 * 弹窗快速创建工具类
 */

public class DialogUtil {

    /**
     * 创建单按钮提示对话框
     */
    public static AlertDialog singleButtonDialogBuilder(@NonNull Context context, String title, String content,
                                                        String singleButtonName, DialogInterface.OnClickListener singleButtonListener) {
        // Passes an empty title and a null second listener, which gives a single button labelled
        // singleButtonName.
        return new BaseBlackAlertDialog(context, "", content, singleButtonName, singleButtonListener, null);
    }

    /**
     * 创建双按钮确认对话框
     */
    public static AlertDialog okCancelDialogBuilder(@NonNull Context context, String title, String content,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener) {
        // With an empty button name, both listeners are handed on for the confirm and cancel
        // actions.
        return new BaseBlackAlertDialog(context, "", content, "", positiveListener, negativeListener);
    }

    /**
     * 创建单选列表对话框
     */
    public static AlertDialog radioDialogBuilder(@NonNull Context context, String title, String[] items, int checkIndex,
                                                 DialogInterface.OnClickListener cancelListener,
                                                 DialogInterface.OnClickListener onItemCheckListener) {
        // Unlike the other factories, this one forwards the title. checkIndex marks the
        // preselected item.
        return new BaseBlackAlertDialog(context, title, items, checkIndex,
                cancelListener, onItemCheckListener, null);
    }

    /**
     * 创建加载提示对话框
     */
    public static AlertDialog progressDialogBuilder(@NonNull Context context) {
        // A bare dialog the user cannot cancel. FirstCheckUtil shows it while a prompt is spoken,
        // and the caller must dismiss it.
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .create();
    }

    public static AlertDialog buildViewDialog(Context context, String title, View view, DialogInterface.OnClickListener leftButtonListener, DialogInterface.OnClickListener rightButtonListener) {
        return new BaseBlackAlertDialog(context, "", view, leftButtonListener, rightButtonListener);
    }

    public interface TimeOverListener {
        void onTimeOver();
    }

    /**
     * time is in milliseconds. The callback runs on the main thread whichever thread posts it.
     */
    public static void startTimerListener(TimeOverListener timeOverListener, int time) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                timeOverListener.onTimeOver();
            }
        }, time);
    }

}
