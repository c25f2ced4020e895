/*
 * Binds the history fragment's RecyclerView and loading view by id when constructed, and nulls
 * both in unbind. target is cleared first, so a second unbind throws IllegalStateException.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garrorel.pcradio.R;

import binding.Utils;

public class StationHistoryFragment_ViewBinding implements Unbinder {
  private StationHistoryFragment target;

  public StationHistoryFragment_ViewBinding(StationHistoryFragment target, View source) {
    this.target = target;

    target.rvHistory = (RecyclerView) Utils.castView(Utils.findRequiredView(R.id.rvHistory, source, "field 'rvHistory'"), R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    // pbLoading stays a plain View with no cast, since the fragment only animates its alpha.
    target.pbLoading = Utils.findRequiredView(R.id.pbLoading, source, "field 'pbLoading'");
  }

  @Override
  public void unbind() {
    StationHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;
    target.pbLoading = null;
  }
}
