/*
 * Binds PoiSearchActivity's three view fields and its submit button from a root view, routing
 * button clicks to onViewClicked. unbind reverses this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

public class PoiSearchActivity_ViewBinding implements Unbinder {
  private PoiSearchActivity target;

  private View view2131230796;

  @UiThread
  public PoiSearchActivity_ViewBinding(PoiSearchActivity target) {
    // When only the activity is given, its window's decor view is the root searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PoiSearchActivity_ViewBinding(final PoiSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view is of another type.
    target.autoCompleteView = Utils.findRequiredViewAsType(source, R.id.autoCompleteView, "field 'autoCompleteView'", AutoCompleteTextView.class);
    target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.layout_frame, "field 'layoutFrame'", FrameLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    // Kept so that unbind can detach the click listener.
    view2131230796 = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoCompleteView = null;
    target.layoutFrame = null;
    target.layoutSearch = null;

    view2131230796.setOnClickListener(null);
    view2131230796 = null;
  }
}
