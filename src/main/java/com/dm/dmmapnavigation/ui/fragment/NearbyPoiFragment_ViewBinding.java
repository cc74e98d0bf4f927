/*
 * Binds the fragment's required layout_frame FrameLayout when constructed and clears it on unbind;
 * the lookup throws if the view is missing or is another type.
 */
package com.dm.dmmapnavigation.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

public class NearbyPoiFragment_ViewBinding implements Unbinder {
  private NearbyPoiFragment target;

  @UiThread
  public NearbyPoiFragment_ViewBinding(NearbyPoiFragment target, View source) {
    this.target = target;

    target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.layout_frame, "field 'layoutFrame'", FrameLayout.class);
  }

  /**
   * A second unbind throws IllegalStateException, since target is nulled on the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    NearbyPoiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFrame = null;
  }
}
