/*
 * Connects BaiduWalkNavigationActivity's layout to fourteen of its fields and to one shared click
 * handler. The two-argument constructor finds each view under a root view and assigns it to the
 * activity. For the thirteen TextViews it also installs a debouncing listener that forwards to
 * onViewClicked. layoutContent is only assigned. unbind may run once; afterwards the activity's
 * fields, the listeners and this object's view references are all null.
 */
package com.dm.dmmapnavigation.map.baidu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

/**
 * Binds the views of BaiduWalkNavigationActivity by id and sends clicks on the clickable views to
 * target.onViewClicked; unbind undoes all of it. Each clickable view is also held here, so its
 * listener can still be removed after the target's fields are cleared.
 */
public class BaiduWalkNavigationActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. unbind uses that null value to detect a repeat call.
   */
  private BaiduWalkNavigationActivity target;

  /**
   * One field per view that got a click listener. unbind removes each view's listener through its
   * field and then nulls the field. Adding a clickable view needs a field here, a block in the
   * constructor and two lines in unbind.
   */
  private View textPoiInfoClickView;
  private View textInfoClickView;
  private View btnPoiinfoClickView;
  private View btnRouteinfoClickView;
  private View btnRebrodcastnvaiinfoClickView;
  private View btnShareLocationClickView;
  private View btnBroadcastNearbyClickView;
  private View btnCollectLocationClickView;
  private View btnDirectionSwitchClickView;
  private View btnWalkInfoSwitchClickView;
  private View btnRoadAngleSwitchClickView;
  private View btnShowMapClickView;
  private View btnDistanceSwitchClickView;

  @UiThread
  public BaiduWalkNavigationActivity_ViewBinding(BaiduWalkNavigationActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the views can be found in any view tree that holds these ids, not
   * only in the activity window.
   */
  @UiThread
  public BaiduWalkNavigationActivity_ViewBinding(final BaiduWalkNavigationActivity target,
      View source) {
    // Stored so unbind can clear this activity's fields later. The anonymous listeners capture the
    // final parameter instead, so they reach the activity no matter what this field holds.
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing from the layout,
    // and the message names the field.
    View view;
    // The description names both the field and the handler method, so an error for a missing id
    // shows both uses of the view.
    view = Utils.findRequiredView(source, R.id.text_poiInfo, "field 'textPoiInfo' and method 'onViewClicked'");
    // castView checks the type separately. A view with this id that is not a TextView therefore
    // fails here, after a successful lookup.
    target.textPoiInfo = Utils.castView(view, R.id.text_poiInfo, "field 'textPoiInfo'", TextView.class);
    // Kept before the next lookup reuses the local variable view, because unbind needs this exact
    // view to remove its listener.
    textPoiInfoClickView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same handler, and the clicked view is the only clue to
        // which one fired.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_info, "field 'textInfo' and method 'onViewClicked'");
    target.textInfo = Utils.castView(view, R.id.text_info, "field 'textInfo'", TextView.class);
    textInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_poiinfo, "field 'btnPoiinfo' and method 'onViewClicked'");
    target.btnPoiinfo = Utils.castView(view, R.id.btn_poiinfo, "field 'btnPoiinfo'", TextView.class);
    btnPoiinfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_routeinfo, "field 'btnRouteinfo' and method 'onViewClicked'");
    target.btnRouteinfo = Utils.castView(view, R.id.btn_routeinfo, "field 'btnRouteinfo'", TextView.class);
    btnRouteinfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same four steps as the blocks above: required lookup, typed assignment, keeping the view for
    // unbind, and forwarding clicks.
    view = Utils.findRequiredView(source, R.id.btn_rebrodcastnvaiinfo, "field 'btnRebrodcastnvaiinfo' and method 'onViewClicked'");
    target.btnRebrodcastnvaiinfo = Utils.castView(view, R.id.btn_rebrodcastnvaiinfo, "field 'btnRebrodcastnvaiinfo'", TextView.class);
    btnRebrodcastnvaiinfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_location, "field 'btnShareLocation' and method 'onViewClicked'");
    target.btnShareLocation = Utils.castView(view, R.id.btn_share_location, "field 'btnShareLocation'", TextView.class);
    btnShareLocationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up and type-checked in one call. It has no listener, so it needs no click view field.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
    // Lookups run in this order, so when several ids are missing the exception names the first one
    // here.
    view = Utils.findRequiredView(source, R.id.btn_broadcast_nearby, "field 'btnBroadcastNearby' and method 'onViewClicked'");
    target.btnBroadcastNearby = Utils.castView(view, R.id.btn_broadcast_nearby, "field 'btnBroadcastNearby'", TextView.class);
    btnBroadcastNearbyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_collect_location, "field 'btnCollectLocation' and method 'onViewClicked'");
    target.btnCollectLocation = Utils.castView(view, R.id.btn_collect_location, "field 'btnCollectLocation'", TextView.class);
    btnCollectLocationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_direction_switch, "field 'btnDirectionSwitch' and method 'onViewClicked'");
    target.btnDirectionSwitch = Utils.castView(view, R.id.btn_direction_switch, "field 'btnDirectionSwitch'", TextView.class);
    btnDirectionSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_walk_info_switch, "field 'btnWalkInfoSwitch' and method 'onViewClicked'");
    target.btnWalkInfoSwitch = Utils.castView(view, R.id.btn_walk_info_switch, "field 'btnWalkInfoSwitch'", TextView.class);
    btnWalkInfoSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_road_angle_switch, "field 'btnRoadAngleSwitch' and method 'onViewClicked'");
    target.btnRoadAngleSwitch = Utils.castView(view, R.id.btn_road_angle_switch, "field 'btnRoadAngleSwitch'", TextView.class);
    btnRoadAngleSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_map, "field 'btnShowMap' and method 'onViewClicked'");
    target.btnShowMap = Utils.castView(view, R.id.btn_show_map, "field 'btnShowMap'", TextView.class);
    btnShowMapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last clickable view. It follows the same pattern, and its cleanup is the last step of
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_distance_switch, "field 'btnDistanceSwitch' and method 'onViewClicked'");
    target.btnDistanceSwitch = Utils.castView(view, R.id.btn_distance_switch, "field 'btnDistanceSwitch'", TextView.class);
    btnDistanceSwitchClickView = view;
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
    BaiduWalkNavigationActivity target = this.target;
    // A second unbind throws; the target is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second call fails even if a later step in this method
    // threw.
    this.target = null;

    // Later use of these fields then fails with a NullPointerException instead of acting on views
    // from a finished binding.
    target.textPoiInfo = null;
    target.textInfo = null;
    target.btnPoiinfo = null;
    target.btnRouteinfo = null;
    target.btnRebrodcastnvaiinfo = null;
    target.btnShareLocation = null;
    // Cleared along with the rest, even though it never had a listener.
    target.layoutContent = null;
    target.btnBroadcastNearby = null;
    target.btnCollectLocation = null;
    target.btnDirectionSwitch = null;
    target.btnWalkInfoSwitch = null;
    target.btnRoadAngleSwitch = null;
    target.btnShowMap = null;
    target.btnDistanceSwitch = null;

    // Removing the listeners stops views that outlive the binding from holding the activity.
    textPoiInfoClickView.setOnClickListener(null);
    // Each view reference is dropped only after its listener is removed. Reversing the two would
    // throw a NullPointerException.
    textPoiInfoClickView = null;
    textInfoClickView.setOnClickListener(null);
    textInfoClickView = null;
    btnPoiinfoClickView.setOnClickListener(null);
    btnPoiinfoClickView = null;
    btnRouteinfoClickView.setOnClickListener(null);
    btnRouteinfoClickView = null;
    btnRebrodcastnvaiinfoClickView.setOnClickListener(null);
    btnRebrodcastnvaiinfoClickView = null;
    btnShareLocationClickView.setOnClickListener(null);
    btnShareLocationClickView = null;
    btnBroadcastNearbyClickView.setOnClickListener(null);
    btnBroadcastNearbyClickView = null;
    btnCollectLocationClickView.setOnClickListener(null);
    btnCollectLocationClickView = null;
    btnDirectionSwitchClickView.setOnClickListener(null);
    btnDirectionSwitchClickView = null;
    btnWalkInfoSwitchClickView.setOnClickListener(null);
    btnWalkInfoSwitchClickView = null;
    btnRoadAngleSwitchClickView.setOnClickListener(null);
    btnRoadAngleSwitchClickView = null;
    btnShowMapClickView.setOnClickListener(null);
    btnShowMapClickView = null;
    btnDistanceSwitchClickView.setOnClickListener(null);
    btnDistanceSwitchClickView = null;
  }
}
