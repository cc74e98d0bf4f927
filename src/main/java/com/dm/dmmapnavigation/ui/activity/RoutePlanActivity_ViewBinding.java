/*
 * Binds RoutePlanActivity's views by looking up each required id under a root view and assigning
 * it to the matching field of the activity. Clicks on the swap button and on the walk and bus mode
 * buttons all go to the activity's single onViewClicked handler through debouncing listeners.
 * Those three views are also kept in fields so that unbind can detach their listeners. unbind
 * clears every bound field and can run only once: a second call throws.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

public class RoutePlanActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; null afterwards marks the bindings as cleared.
     */
    private RoutePlanActivity target;

    /**
     * Kept only so unbind can remove this view's click listener; the next two fields serve the
     * same purpose for the other clickable views.
     */
    private View view2131230763;

    private View view2131230787;

    private View view2131230786;

    @UiThread
    public RoutePlanActivity_ViewBinding(RoutePlanActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoutePlanActivity_ViewBinding(final RoutePlanActivity target, View source) {
        this.target = target;

        View view;
        // Throws, naming the field, if the id is missing or the view has another type, so layout
        // edits must keep these ids and view types.
        target.textRouteDepart = Utils.findRequiredViewAsType(source, R.id.text_route_line_start, "field 'textRouteDepart'", AutoCompleteTextView.class);
        target.contentRouteStart = Utils.findRequiredViewAsType(source, R.id.content_route_start, "field 'contentRouteStart'", LinearLayout.class);
        target.textRouteArrive = Utils.findRequiredViewAsType(source, R.id.text_route_line_end, "field 'textRouteArrive'", AutoCompleteTextView.class);
        target.contentRouteEnd = Utils.findRequiredViewAsType(source, R.id.content_route_end, "field 'contentRouteEnd'", LinearLayout.class);
        // The same view backs both a field and the click method, so it is found once, then cast
        // for the field, stored for unbind, and given the listener.
        view = Utils.findRequiredView(source, R.id.btn_change_back, "field 'btnChangeBack' and method 'onViewClicked'");
        target.btnChangeBack = Utils.castView(view, R.id.btn_change_back, "field 'btnChangeBack'", LinearLayout.class);
        view2131230763 = view;
        // Butter Knife's debouncing listener stops rapid repeated taps from all reaching the
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All three buttons share onViewClicked, so the activity must tell them apart by
                // the clicked view's id.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_route_type_walk, "field 'btnRouteTypeWalk' and method 'onViewClicked'");
        target.btnRouteTypeWalk = Utils.castView(view, R.id.btn_route_type_walk, "field 'btnRouteTypeWalk'", TextView.class);
        view2131230787 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_route_type_bus, "field 'btnRouteTypeBus' and method 'onViewClicked'");
        target.btnRouteTypeBus = Utils.castView(view, R.id.btn_route_type_bus, "field 'btnRouteTypeBus'", TextView.class);
        view2131230786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoutePlanActivity target = this.target;
        // The target is already null after a first unbind, so a second call fails here instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textRouteDepart = null;
        target.contentRouteStart = null;
        target.textRouteArrive = null;
        target.contentRouteEnd = null;
        target.btnChangeBack = null;
        target.btnRouteTypeWalk = null;
        target.btnRouteTypeBus = null;
        target.frameLayout = null;

        // Removing the listeners drops the views' references back to the activity through the
        // anonymous listener classes.
        view2131230763.setOnClickListener(null);
        view2131230763 = null;
        view2131230787.setOnClickListener(null);
        view2131230787 = null;
        view2131230786.setOnClickListener(null);
        view2131230786 = null;
    }
}
