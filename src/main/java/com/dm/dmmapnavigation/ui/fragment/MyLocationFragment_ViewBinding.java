/*
 * Connects a MyLocationFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's field, and adds a debouncing click listener that sends every click
 * to the fragment's single onViewClicked method, which must tell the views apart by the View it
 * receives. unbind reverses all of this in one pass, clearing the fragment's fields and the
 * listeners, and may run only once per binding.
 */
package com.dm.dmmapnavigation.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

public class MyLocationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the flag that bindings were already
   * cleared.
   */
  private MyLocationFragment target;

  /**
   * Each clickable view is kept here as well as in the fragment, so unbind can still remove its
   * listener after the fragment's fields are nulled.
   */
  private View textPoiView;
  private View btnMyLocationView;
  private View btnChoseCollectPoiView;
  private View btnChoseCollectRouteView;
  private View btnChoseHistoryRouteView;
  private View btnCommonUsePoi1View;
  private View btnCommonUsePoi2View;
  private View btnBroadcastNearbyView;
  private View btnCollectLocationView;
  private View btnDirectionSwitchView;
  private View btnWalkInfoSwitchView;
  private View btnRoadAngleSwitchView;
  private View btnSearchView;
  private View btnNearbyView;
  private View btnShowMapView;

  /**
   * source must be the inflated root that contains every id listed below; binding stops with an
   * exception at the first id it cannot find.
   */
  @UiThread
  public MyLocationFragment_ViewBinding(final MyLocationFragment target, View source) {
    this.target = target;

    View view;
    // layoutContent is only a container and gets no listener; a missing view or a wrong type makes
    // the lookup throw, with the quoted field name in the message.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
    // Finding and casting are separate steps so the same View can both be stored as a TextView and
    // get a listener; the quoted text names the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.text_poi, "field 'textPoi' and method 'onViewClicked'");
    target.textPoi = Utils.castView(view, R.id.text_poi, "field 'textPoi'", TextView.class);
    textPoiView = view;
    // The listener holds target directly, so it keeps the fragment reachable until unbind removes
    // it; the debouncing base class ignores further clicks on any debounced view until the main
    // thread runs the re-enable posted by the first click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each remaining view follows the same find, cast, save and listen steps; adding a view means
    // adding its field here, clearing it in unbind, and handling its id in onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_my_location, "field 'btnMyLocation' and method 'onViewClicked'");
    target.btnMyLocation = Utils.castView(view, R.id.btn_my_location, "field 'btnMyLocation'", TextView.class);
    btnMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chose_collect_poi, "field 'btnChoseCollectPoi' and method 'onViewClicked'");
    target.btnChoseCollectPoi = Utils.castView(view, R.id.btn_chose_collect_poi, "field 'btnChoseCollectPoi'", TextView.class);
    btnChoseCollectPoiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chose_collect_route, "field 'btnChoseCollectRoute' and method 'onViewClicked'");
    target.btnChoseCollectRoute = Utils.castView(view, R.id.btn_chose_collect_route, "field 'btnChoseCollectRoute'", TextView.class);
    btnChoseCollectRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chose_history_route, "field 'btnChoseHistoryRoute' and method 'onViewClicked'");
    target.btnChoseHistoryRoute = Utils.castView(view, R.id.btn_chose_history_route, "field 'btnChoseHistoryRoute'", TextView.class);
    btnChoseHistoryRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two common-use POI buttons are separate views and separate fields, but both call the
    // same handler.
    view = Utils.findRequiredView(source, R.id.btn_common_use_poi1, "field 'btnCommonUsePoi1' and method 'onViewClicked'");
    target.btnCommonUsePoi1 = Utils.castView(view, R.id.btn_common_use_poi1, "field 'btnCommonUsePoi1'", TextView.class);
    btnCommonUsePoi1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common_use_poi2, "field 'btnCommonUsePoi2' and method 'onViewClicked'");
    target.btnCommonUsePoi2 = Utils.castView(view, R.id.btn_common_use_poi2, "field 'btnCommonUsePoi2'", TextView.class);
    btnCommonUsePoi2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_broadcast_nearby, "field 'btnBroadcastNearby' and method 'onViewClicked'");
    target.btnBroadcastNearby = Utils.castView(view, R.id.btn_broadcast_nearby, "field 'btnBroadcastNearby'", TextView.class);
    btnBroadcastNearbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_collect_location, "field 'btnCollectLocation' and method 'onViewClicked'");
    target.btnCollectLocation = Utils.castView(view, R.id.btn_collect_location, "field 'btnCollectLocation'", TextView.class);
    btnCollectLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three switch buttons are bound as plain TextViews, and this binding holds no toggle
    // state for them.
    view = Utils.findRequiredView(source, R.id.btn_direction_switch, "field 'btnDirectionSwitch' and method 'onViewClicked'");
    target.btnDirectionSwitch = Utils.castView(view, R.id.btn_direction_switch, "field 'btnDirectionSwitch'", TextView.class);
    btnDirectionSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_walk_info_switch, "field 'btnWalkInfoSwitch' and method 'onViewClicked'");
    target.btnWalkInfoSwitch = Utils.castView(view, R.id.btn_walk_info_switch, "field 'btnWalkInfoSwitch'", TextView.class);
    btnWalkInfoSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_road_angle_switch, "field 'btnRoadAngleSwitch' and method 'onViewClicked'");
    target.btnRoadAngleSwitch = Utils.castView(view, R.id.btn_road_angle_switch, "field 'btnRoadAngleSwitch'", TextView.class);
    btnRoadAngleSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", TextView.class);
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nearby, "field 'btnNearby' and method 'onViewClicked'");
    target.btnNearby = Utils.castView(view, R.id.btn_nearby, "field 'btnNearby'", TextView.class);
    btnNearbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last binding; once the constructor returns, all fifteen clickable views are live
    // and send clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_show_map, "field 'btnShowMap' and method 'onViewClicked'");
    target.btnShowMap = Utils.castView(view, R.id.btn_show_map, "field 'btnShowMap'", TextView.class);
    btnShowMapView = view;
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
    MyLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the other steps, so a later call is rejected even if one of the
    // steps below throws.
    this.target = null;

    // Nulling these fields drops the fragment's references to its views.
    target.layoutContent = null;
    target.textPoi = null;
    target.btnMyLocation = null;
    target.btnChoseCollectPoi = null;
    target.btnChoseCollectRoute = null;
    target.btnChoseHistoryRoute = null;
    target.btnCommonUsePoi1 = null;
    target.btnCommonUsePoi2 = null;
    target.btnBroadcastNearby = null;
    target.btnCollectLocation = null;
    target.btnDirectionSwitch = null;
    target.btnWalkInfoSwitch = null;
    target.btnRoadAngleSwitch = null;
    target.btnSearch = null;
    target.btnNearby = null;
    target.btnShowMap = null;

    // Removing each listener drops the view's reference to the listener and, through it, to the
    // fragment; the saved view fields are then nulled so this binding holds no view either.
    textPoiView.setOnClickListener(null);
    textPoiView = null;
    btnMyLocationView.setOnClickListener(null);
    btnMyLocationView = null;
    btnChoseCollectPoiView.setOnClickListener(null);
    btnChoseCollectPoiView = null;
    btnChoseCollectRouteView.setOnClickListener(null);
    btnChoseCollectRouteView = null;
    btnChoseHistoryRouteView.setOnClickListener(null);
    btnChoseHistoryRouteView = null;
    btnCommonUsePoi1View.setOnClickListener(null);
    btnCommonUsePoi1View = null;
    btnCommonUsePoi2View.setOnClickListener(null);
    btnCommonUsePoi2View = null;
    btnBroadcastNearbyView.setOnClickListener(null);
    btnBroadcastNearbyView = null;
    btnCollectLocationView.setOnClickListener(null);
    btnCollectLocationView = null;
    btnDirectionSwitchView.setOnClickListener(null);
    btnDirectionSwitchView = null;
    btnWalkInfoSwitchView.setOnClickListener(null);
    btnWalkInfoSwitchView = null;
    btnRoadAngleSwitchView.setOnClickListener(null);
    btnRoadAngleSwitchView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnNearbyView.setOnClickListener(null);
    btnNearbyView = null;
    btnShowMapView.setOnClickListener(null);
    btnShowMapView = null;
  }
}
