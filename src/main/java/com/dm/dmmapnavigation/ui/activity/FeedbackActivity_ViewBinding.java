/*
 * Looks up two required views under a root and assigns them to FeedbackActivity's fields. unbind
 * nulls those fields and may be called only once per binding.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.dmmapnavigation.R;

/**
 * Binds the feedback text box and the submit button of FeedbackActivity. The activity sets the
 * submit button's listener itself, so no click is wired here.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how unbind detects a repeat call.
   */
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Binds against the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The root can be any view that holds both ids, not only the window.
   */
  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Throws if an id is missing from the layout or its view has another type.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    // Lookups run in order, so when both ids are missing the exception names editText.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws; the target is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch editText or btnSubmit until it is bound again.
    target.editText = null;
    target.btnSubmit = null;
  }
}
