/*
 * Binds the stations fragment's RecyclerView and loading view by id when constructed, and nulls
 * both in unbind. target is cleared first, so a second unbind throws IllegalStateException.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garrorel.pcradio.R;

import binding.Utils;

public class StationsListFragment_ViewBinding implements Unbinder {
  private StationsListFragment target;

  public StationsListFragment_ViewBinding(StationsListFragment target, View source) {
    this.target = target;

    target.rvStations = (RecyclerView) Utils.castView(Utils.findRequiredView(R.id.rvStations, source, "field 'rvStations'"), R.id.rvStations, "field 'rvStations'", RecyclerView.class);
    // pbLoading stays a plain View, since the fragment only fades its alpha.
    target.pbLoading = Utils.findRequiredView(R.id.pbLoading, source, "field 'pbLoading'");
  }

  @Override
  public void unbind() {
    StationsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStations = null;
    target.pbLoading = null;
  }
}
