/*
 * Inflates a layout once and offers setters that find a child by id and set its text, visibility
 * or click listener. Each setter swallows any exception, so a missing id or a view of the wrong
 * type is silently skipped. Clicks on registered views become CALLBACK_DATA messages with
 * KEY_TYPE_CLICK_SHORT. They are sent to the handler given at construction and carry the view id
 * as both view id and position.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * easy get, (set text, visible, click listener), views from view root
 */

public class ViewBuilderUtil {

    private View contentView;
    private Handler uiHandler;
    private @SuppressWarnings("all") MyViewClickListener myViewClickListener;

    public ViewBuilderUtil(@NonNull Context context, @LayoutRes int id, Handler handler) {
        contentView = LayoutInflater.from(context).inflate(id, null, false);
        this.uiHandler = handler;
        myViewClickListener = new MyViewClickListener();
    }

    public void setViewText(int id, String text) {
        try {
            TextView textView = contentView.findViewById(id);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    public void setViewVisible(@IdRes int id, boolean flag) {
        try {
            View view = contentView.findViewById(id);
            // false maps to GONE rather than INVISIBLE, so a hidden view takes no layout space.
            view.setVisibility(flag ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * One listener instance serves every id. The try sits inside the loop, so one bad id does not
     * stop the rest.
     */
    public void setClickListener(@IdRes int ... ids) {
        for (int id : ids) {
            try {
                View view = contentView.findViewById(id);
                view.setOnClickListener(myViewClickListener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the view from any earlier parent first, so the same view can be added to a new
     * container without the already-has-a-parent error.
     */
    public View getContentView() {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private class MyViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a handler, clicks are dropped.
            if (uiHandler == null) return;

            uiHandler.sendMessage(UiHandlerDataCompressUtil.parseMessage(
                    UiHandlerDataCompressUtil.CALLBACK_DATA,
                    UiHandlerDataCompressUtil.KEY_TYPE_CLICK_SHORT,
                    v.getId(), null, v.getId()
            ));
        }
    }

}
