/*
 * Connects MainActivity's annotated fields to views of its layout and sends clicks on the three
 * tab buttons to onViewClicked. Views are looked up in the given root, or in the window's decor
 * view with the one-argument constructor. Each button view is kept in a field so unbind can detach
 * its listener, after which unbind nulls the activity's fields; a second unbind throws.
 */
package com.dm.dmmapnavigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View view2131230774;
    private View view2131230779;
    private View view2131230791;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'onViewClicked'");
        target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", TextView.class);
        view2131230774 = view;
        // DebouncingOnClickListener drops a click that arrives before an earlier one has been
        // handled, so a quick double tap switches tabs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_nearby, "field 'btnNearby' and method 'onViewClicked'");
        target.btnNearby = Utils.castView(view, R.id.btn_nearby, "field 'btnNearby'", TextView.class);
        view2131230779 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_settings, "field 'btnSettings' and method 'onViewClicked'");
        target.btnSettings = Utils.castView(view, R.id.btn_settings, "field 'btnSettings'", TextView.class);
        view2131230791 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest, so a repeated call hits the check above.
        this.target = null;

        target.layoutContent = null;
        target.btnLocation = null;
        target.btnNearby = null;
        target.btnSettings = null;

        // Removing the listeners stops the views from holding callbacks that reference the
        // activity.
        view2131230774.setOnClickListener(null);
        view2131230774 = null;
        view2131230779.setOnClickListener(null);
        view2131230779 = null;
        view2131230791.setOnClickListener(null);
        view2131230791 = null;
    }
}
