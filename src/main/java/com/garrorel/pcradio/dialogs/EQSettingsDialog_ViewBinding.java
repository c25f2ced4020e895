/*
 * Connects the dialog's close button to its btnCloseClick handler when the binding is built.
 * unbind detaches that listener and may run only once per binding.
 */
package com.garrorel.pcradio.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.pcradio.R;

public class EQSettingsDialog_ViewBinding implements Unbinder {
  private EQSettingsDialog target;

  private View view2131558529;

  @UiThread
  public EQSettingsDialog_ViewBinding(final EQSettingsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no btnClose; the view is kept in the field so
    // unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'btnCloseClick'");
    view2131558529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind throw instead of touching the already-cleared
    // view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131558529.setOnClickListener(null);
    view2131558529 = null;
  }
}
