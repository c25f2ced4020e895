/*
 * Wires the NewMessageDialog views found in an inflated layout into the dialog's fields and
 * attaches its two button handlers. unbind reverses the wiring exactly once: it clears the fields
 * and detaches the listeners. The button views are kept only so unbind can reach them.
 */
package com.garrorel.pcradio.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

import v3.b_2;

public class NewMessageDialog_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as already cleared.
   */
  private NewMessageDialog target;

  private View btnMessageUrlView;

  private View btnCloseView;

  public NewMessageDialog_ViewBinding(NewMessageDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup uses R.id names taken from the layout. A missing or wrongly typed view fails
    // inside the b_2 calls, and the field description is passed along to them.
    target.ivMessageImage = b_2.b(b_2.c(R.id.ivMessageImage, source, "field 'ivMessageImage'"), R.id.ivMessageImage, "field 'ivMessageImage'", ImageView.class);
    target.tvMessageText = b_2.b(b_2.c(R.id.tvMessageText, source, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", TextView.class);
    target.tvTitle = b_2.b(b_2.c(R.id.tvTitle, source, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = b_2.c(R.id.btnMessageUrl, source, "method 'btnMessageUrlClick'");
    btnMessageUrlView = view;
    // The debouncing listener forwards the tap to the dialog's click method, so back-to-back taps
    // are not all handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnMessageUrlClick();
      }
    });
    view = b_2.c(R.id.btnClose, source, "method 'btnCloseClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewMessageDialog target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMessageImage = null;
    target.tvMessageText = null;
    target.tvTitle = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the dialog.
    btnMessageUrlView.setOnClickListener(null);
    btnMessageUrlView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
