/*
 * Looks up the update text view and the number progress bar by id under the given root, which is
 * the dialog window's decor view by default. It stores both in the dialog's fields, and unbind
 * clears them again.
 */
package com.dm.dmmapnavigation.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dm.dmmapnavigation.R;

public class FileDownloadDialog_ViewBinding implements Unbinder {
  private FileDownloadDialog target;

  @UiThread
  public FileDownloadDialog_ViewBinding(FileDownloadDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileDownloadDialog_ViewBinding(FileDownloadDialog target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.update_content, "field 'textView'", TextView.class);
    target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'numberProgressBar'", NumberProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileDownloadDialog target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.numberProgressBar = null;
  }
}
