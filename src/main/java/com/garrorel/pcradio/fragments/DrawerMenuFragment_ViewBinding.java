/*
 * Wires the drawer menu fragment to its layout: the group list, country button, quality radio
 * group, premium button and favorites button are cast into the fragment's fields. Six views get
 * debouncing click listeners that call the fragment's handlers without passing the view. The three
 * quality radio buttons get only listeners and no fields. unbind may be called once; it clears the
 * five fields and detaches the six listeners through the views kept in this class.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garrorel.pcradio.R;

import viewutils.BindingUtils;

public class DrawerMenuFragment_ViewBinding implements Unbinder {
  private DrawerMenuFragment target;

  /**
   * Kept so unbind can detach listeners after the fragment's fields are null; the quality buttons
   * have no fragment field at all, so these are their only references.
   */
  private View btnCountriesClickView;

  private View btnPremiumClickView;

  private View fabFavoritesClickView;

  private View rgBtnQualityLowClickView;

  private View rgBtnQualityMedClickView;

  private View rgBtnQualityHiClickView;

  public DrawerMenuFragment_ViewBinding(final DrawerMenuFragment target, View source) {
    this.target = target;

    View view;
    // rvGroups and rgQuality get no listeners; group taps go through the adapter and quality taps
    // through the separate radio buttons below.
    target.rvGroups = BindingUtils.castView(BindingUtils.findRequiredView(R.id.rvGroups, source, "field 'rvGroups'"), R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
    view = BindingUtils.findRequiredView(R.id.btnCountries, source, "field 'btnCountries' and method 'btnCountriesClick'");
    target.btnCountries = BindingUtils.castView(view, R.id.btnCountries, "field 'btnCountries'", Button.class);
    btnCountriesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCountriesClick();
      }
    });
    target.rgQuality = BindingUtils.castView(BindingUtils.findRequiredView(R.id.rgQuality, source, "field 'rgQuality'"), R.id.rgQuality, "field 'rgQuality'", RadioGroup.class);
    // The handler is the fragment method btnPremium, which has the same name as the field
    // btnPremium.
    view = BindingUtils.findRequiredView(R.id.btnPremium, source, "field 'btnPremium' and method 'btnPremium'");
    target.btnPremium = BindingUtils.castView(view, R.id.btnPremium, "field 'btnPremium'", Button.class);
    btnPremiumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPremium();
      }
    });
    view = BindingUtils.findRequiredView(R.id.fabFavorites, source, "field 'fabFavorites' and method 'fabFavoritesClick'");
    target.fabFavorites = BindingUtils.castView(view, R.id.fabFavorites, "field 'fabFavorites'", FloatingActionButton.class);
    fabFavoritesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabFavoritesClick();
      }
    });
    // Looked up only for its click, so the description names just the method and no field receives
    // this view.
    view = BindingUtils.findRequiredView(R.id.rgBtnQualityLow, source, "method 'btnLowClick'");
    rgBtnQualityLowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLowClick();
      }
    });
    view = BindingUtils.findRequiredView(R.id.rgBtnQualityMed, source, "method 'btnMedClick'");
    rgBtnQualityMedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMedClick();
      }
    });
    view = BindingUtils.findRequiredView(R.id.rgBtnQualityHi, source, "method 'btnHiClick'");
    rgBtnQualityHiClickView = view;
    // Each quality handler saves its level and redraws, so tapping the button that is already
    // checked stores the same value again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHiClick();
      }
    });
  }

  @Override
  public void unbind() {
    DrawerMenuFragment target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroups = null;
    target.btnCountries = null;
    target.rgQuality = null;
    target.btnPremium = null;
    target.fabFavorites = null;

    // Each listener captures the fragment, so it is cleared from the view before the stored
    // reference is dropped.
    btnCountriesClickView.setOnClickListener(null);
    btnCountriesClickView = null;
    btnPremiumClickView.setOnClickListener(null);
    btnPremiumClickView = null;
    fabFavoritesClickView.setOnClickListener(null);
    fabFavoritesClickView = null;
    rgBtnQualityLowClickView.setOnClickListener(null);
    rgBtnQualityLowClickView = null;
    rgBtnQualityMedClickView.setOnClickListener(null);
    rgBtnQualityMedClickView = null;
    rgBtnQualityHiClickView.setOnClickListener(null);
    rgBtnQualityHiClickView = null;
  }
}
