/*
 * Builds a dialog from a custom layout in one of three forms: a single line of text, a radio-style
 * list of strings, or a caller-supplied view, depending on which constructor filled its fields.
 * onCreate finds the title, content frame and two buttons, then hides an empty title, decides
 * which buttons show and fills the content frame. List taps come back through this dialog's own
 * Handler and reach itemListener as the row index. Button taps call the matching listener with
 * which set to 0.
 */
package com.dm.dmmapnavigation.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.entity.DialogRadioItem;
import com.dm.dmmapnavigation.ui.tool.DisplayUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.DialogRadioQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:基础对话框
 */
public class BaseBlackAlertDialog extends AlertDialog implements View.OnClickListener {

    private FrameLayout dialogContent;

    private TextView dialogTitle;
    private Button buttonOk;
    private Button buttonCancel;

    private String title;
    private String content;
    private String buttonName;
    private View contentView;
    private String[] contentList;
    /**
     * Index of the row shown as selected; MyRadioItem compares against it each time it is asked.
     */
    private int checked;
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    /**
     * Receives the tapped row's index as its which argument.
     */
    private DialogInterface.OnClickListener itemListener;

    /**
     * 主要适用于自定义框
     *
     * @param title          标题
     * @param contentView    自定义的框
     * @param okListener     确认监听
     * @param cancelListener 取消监听
     */
    public BaseBlackAlertDialog(@NonNull Context context, String title, View contentView, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        super(context);
        this.title = title;
        this.contentView = contentView;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    /**
     * 主要适用于一行提示框
     *
     * @param title          标题
     * @param content        框内容
     * @param okListener     确认监听
     * @param cancelListener 取消监听
     */
    public BaseBlackAlertDialog(@NonNull Context context, String title, String content, String buttonName, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.buttonName = buttonName;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    /**
     * 主要适用于单选框
     *
     * @param title          标题
     * @param contentList    内容列表
     * @param checked        默认选中项
     * @param itemListener   选项点击监听
     * @param okListener     确认监听
     * @param cancelListener 取消监听
     */
    public BaseBlackAlertDialog(@NonNull Context context, String title, String[] contentList, int checked, DialogInterface.OnClickListener itemListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        super(context);
        this.title = title;
        this.contentList = contentList;
        this.checked = checked;
        this.itemListener = itemListener;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recycler);
        dialogContent = findViewById(R.id.dialog_content);
        dialogTitle = findViewById(R.id.dialog_title);
        buttonOk = findViewById(R.id.btn_ok);
        buttonCancel = findViewById(R.id.btn_cancel);
        initialize();
    }

    private void initialize() {
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        }
        resetListener();
        resetContentView();
    }

    private void resetListener() {
        // With only an ok listener, the single visible button is the cancel one, labelled with
        // buttonName or the default text. The ok listener is moved into cancelListener so that
        // button runs it. For example, with ok set and cancel null, buttonOk is hidden and
        // buttonCancel shows and calls the former ok listener.
        if (okListener != null && cancelListener == null) {
            buttonOk.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(buttonName)) {
                buttonCancel.setText("确定");
            } else {
                buttonCancel.setText(buttonName);
            }
            cancelListener = okListener;
            okListener = null;
        } else {
            // Otherwise each button shows only when it has a listener, so with neither listener
            // the dialog has no buttons.
            buttonOk.setVisibility(okListener == null ? View.GONE : View.VISIBLE);
            buttonCancel.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
        }
        // Both buttons get this dialog as their click handler, and onClick tells them apart by id.
        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }

    private void resetContentView() {
        // Only one content form is shown: text wins over the list, and the list wins over the
        // custom view.
        dialogContent.removeAllViews();
        if (content != null) {
            ViewBuilderUtil viewBuilderUtil = new ViewBuilderUtil(getContext(), R.layout.view_dialog_radio_item, uiHandler);
            viewBuilderUtil.setViewText(R.id.radio_item_content, content);
            dialogContent.addView(viewBuilderUtil.getContentView());
        } else if (contentList != null) {
            // 采用RecyclerView方法进行回显
            DialogRadioQuickRecyclerView radioQuickRecyclerView = new DialogRadioQuickRecyclerView(getContext(), uiHandler);
            radioQuickRecyclerView.setDataList(getContentList());
            // Load-more is turned off because the whole list is supplied at once.
            radioQuickRecyclerView.closeLoad();
            View recyclerView = radioQuickRecyclerView.getContentView();
            // Explicit layout parameters are needed because the wrapper's view was inflated
            // without a parent. The width is the full screen width, and the height comes from
            // getRecyclerMinHeight.
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(getWindowsMaxWidth(), getRecyclerMinHeight()));
            dialogContent.addView(recyclerView);
        } else if (contentView != null) {
            dialogContent.addView(contentView);
        }
    }

    /**
     * 获取屏幕最大的宽度
     */
    private int getWindowsMaxWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取当前Recycler控件还能设置的最大高度
     * 如果，当前高度大于屏幕高度，则用屏幕高度
     */
    private int getRecyclerMinHeight() {
        if (contentList == null || contentList.length == 0) {
            return 0;
        }
        Context context = getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int maxHeight = displayMetrics.heightPixels;
        // Takes each row as 20sp of text plus 16dp, multiplies by one more than the item count and
        // subtracts one pixel. If those conversions give 20 and 16 pixels, three items need 36 * 4
        // - 1 = 143 pixels. The result is capped at the screen height.
        int minHeight = (DisplayUtil.sp2px(context, 20) +
                DisplayUtil.dip2px(context, 16)) * (contentList.length + 1) - 1;
        return minHeight > maxHeight ? maxHeight : minHeight;
    }

    private List<MyRadioItem> getContentList() {
        List<MyRadioItem> list = new ArrayList<>();
        // Each string is wrapped with its array position as index, and checked and itemListener
        // both refer to that index.
        for (int i = 0; i < contentList.length; i++) {
            String name = contentList[i];
            list.add(new MyRadioItem(i, name));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id and which is always 0. The dialog is not dismissed here,
        // so a listener that should close it must call dismiss on the dialog it receives.
        if (v.getId() == buttonOk.getId()) {
            if (okListener != null) {
                okListener.onClick(this, 0);
            }
        } else if (v.getId() == buttonCancel.getId()) {
            if (cancelListener != null) {
                cancelListener.onClick(this, 0);
            }
        }
    }

    class MyRadioItem extends DialogRadioItem implements Serializable {

        MyRadioItem(int index, String content) {
            setIndex(index);
            setContent(content);
        }

        /**
         * 影响是否选中
         */
        @Override
        public boolean isChecked() {
            // Reads checked on each call, so the result follows its current value rather than one
            // fixed when the item was made.
            return BaseBlackAlertDialog.this.checked == getIndex();
        }

        /**
         * 影响内容
         */
        @Override
        public String getContent() {
            // Adds two leading spaces to the text shown in the row.
            return "  " + super.getContent();
        }
    }

    /**
     * Receives click messages from the content views; only item-data messages are handled and the
     * rest are dropped. The handler is assigned while the dialog is constructed, so it exists
     * before onCreate hands it to those views.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 解析数据
            Bundle bd = msg.getData();

            if (UiHandlerDataCompressUtil.CALLBACK_DATA == msg.what) {
                onItemClick(
                        bd.getSerializable(UiHandlerDataCompressUtil.BUNDLE_KEY_DATA),
                        bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_VIEW_ID),
                        bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_POSITION),
                        bd.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_TYPE));
            }
        }
    };

    /**
     * 消息中心。专门收集子控件的点击事件
     *
     * @param serializable 数据
     * @param viewId       点击的VIEW的ID
     * @param position     数据的位置
     * @param type         消息类型，主要是点击事件（短点和长按）
     */
    private void onItemClick(Serializable serializable, int viewId, int position, int type) {
        // 224：长按，不处理
        if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) {
            return;
        }
        // Only MyRadioItem data reaches itemListener, with the row index as which. The stored
        // checked index is not changed here.
        if (serializable instanceof MyRadioItem) {
            MyRadioItem radioItem = (MyRadioItem) serializable;
            if (itemListener != null) {
                itemListener.onClick(this, radioItem.getIndex());
            }
        }
    }
}
