/*
 * ButterKnife binding for PoiRoundActivity: finds layout_frame in the given view, or in the
 * window's decor view, and stores it in target.layoutFrame. unbind clears that field and drops the
 * target.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

public class PoiRoundActivity_ViewBinding implements Unbinder {
  private PoiRoundActivity target;

  @UiThread
  public PoiRoundActivity_ViewBinding(PoiRoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PoiRoundActivity_ViewBinding(PoiRoundActivity target, View source) {
    this.target = target;

    // Throws when no view with this id exists or it is not a FrameLayout.
    target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.layout_frame, "field 'layoutFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiRoundActivity target = this.target;
    // A second unbind call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFrame = null;
  }
}
