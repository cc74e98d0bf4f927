/*
 * Looks up the frame view by id under the given root, which is the activity's decor view by
 * default, and stores it in the activity's layoutFrame field. unbind clears that field again.
 */
package com.dm.dmmapnavigation.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

public class BaseSimpleListActivity_ViewBinding implements Unbinder {
  private BaseSimpleListActivity target;

  @UiThread
  public BaseSimpleListActivity_ViewBinding(BaseSimpleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSimpleListActivity_ViewBinding(BaseSimpleListActivity target, View source) {
    this.target = target;

    target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.layout_frame, "field 'layoutFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSimpleListActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFrame = null;
  }
}
