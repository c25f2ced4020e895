/*
 * Binds the history screen's list and empty-state text onto a PlaybackHistoryFragment and clears
 * those fields on unbind. Each lookup throws if the layout lacks the id or the view has another
 * type.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.pcradio.R;

public class PlaybackHistoryFragment_ViewBinding implements Unbinder {
  private PlaybackHistoryFragment target;

  public PlaybackHistoryFragment_ViewBinding(PlaybackHistoryFragment target, View source) {
    this.target = target;

    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    target.tvEmpty = Utils.castView(Utils.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'"), R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaybackHistoryFragment target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;
    target.tvEmpty = null;
  }
}
