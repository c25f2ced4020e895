/*
 * Binds the dock-mode fragment's views to its fields and routes clicks on nine of them to its
 * handler methods, then undoes all of this in unbind. The constructor looks up each view by id
 * inside the source view and casts it into the matching field. For each clickable view it keeps
 * the view in a private field and attaches a debouncing listener that calls back into the target.
 * unbind may run only once, after the constructor: it clears the target's view fields, then
 * detaches each stored listener.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.views.SpectrumView;

import viewutils.BindingUtils;

public class DockModeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind call is detected.
   */
  private DockModeFragment target;

  /**
   * Each *ClickView field keeps a view that got a listener, because unbind clears the target's
   * fields first and still needs these references to remove the listeners.
   */
  private View btnPlayClickView;

  private View btnStopClickView;

  private View btnNextClickView;

  private View btnPrevClickView;

  private View btnCloseClickView;

  private View btnHelpClickView;

  private View btnRandomClickView;

  private View btnFavoriteClickView;

  private View tvTrackTitleClickView;

  public DockModeFragment_ViewBinding(final DockModeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same instance is cast into the field, remembered for
    // unbind and given the listener.
    View view;
    // The description string names the field and the handler this lookup serves, and it is passed
    // to both the lookup and the cast.
    view = BindingUtils.findRequiredView(R.id.btnPlay, source, "field 'btnPlay' and method 'btnPlayClick'");
    target.btnPlay = BindingUtils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    btnPlayClickView = view;
    // DebouncingOnClickListener forwards to doClick only when the click does not arrive right on
    // the heels of another debounced click, so a fast double tap calls btnPlayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which is btnPlay itself, passed on to the fragment's handler.
        target.btnPlayClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.btnStop, source, "field 'btnStop' and method 'btnStopClick'");
    target.btnStop = BindingUtils.castView(view, R.id.btnStop, "field 'btnStop'", ImageButton.class);
    btnStopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStopClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.btnNext, source, "field 'btnNext' and method 'btnNextClick'");
    target.btnNext = BindingUtils.castView(view, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    btnNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.btnPrev, source, "field 'btnPrev' and method 'btnPrevClick'");
    target.btnPrev = BindingUtils.castView(view, R.id.btnPrev, "field 'btnPrev'", ImageButton.class);
    btnPrevClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPrevClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.btnClose, source, "field 'btnClose' and method 'btnCloseClick'");
    target.btnClose = BindingUtils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    btnCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCloseClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.btnHelp, source, "field 'btnHelp' and method 'btnHelpClick'");
    target.btnHelp = BindingUtils.castView(view, R.id.btnHelp, "field 'btnHelp'", ImageButton.class);
    btnHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHelpClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.btnRandom, source, "field 'btnRandom' and method 'onBtnRandomClick'");
    target.btnRandom = BindingUtils.castView(view, R.id.btnRandom, "field 'btnRandom'", ImageButton.class);
    btnRandomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment must keep a method named onBtnRandomClick that takes a View, or this call
        // no longer matches.
        target.onBtnRandomClick(p0);
      }
    });
    // btnEQ is only assigned to its field; no listener is attached here and no reference is kept
    // for unbind.
    target.btnEQ = BindingUtils.castView(BindingUtils.findRequiredView(R.id.btnEQ, source, "field 'btnEQ'"), R.id.btnEQ, "field 'btnEQ'", ImageButton.class);
    view = BindingUtils.findRequiredView(R.id.btnFavorite, source, "field 'btnFavorite' and method 'btnFavoriteClick'");
    target.btnFavorite = BindingUtils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageButton.class);
    btnFavoriteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFavoriteClick(p0);
      }
    });
    view = BindingUtils.findRequiredView(R.id.tvTrackTitle, source, "field 'tvTrackTitle' and method 'onTextsClick'");
    target.tvTrackTitle = BindingUtils.castView(view, R.id.tvTrackTitle, "field 'tvTrackTitle'", TextView.class);
    tvTrackTitleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the buttons, the title's handler takes no argument, so the clicked view is
        // dropped.
        target.onTextsClick();
      }
    });
    target.tvStationTitle = BindingUtils.castView(BindingUtils.findRequiredView(R.id.tvStationTitle, source, "field 'tvStationTitle'"), R.id.tvStationTitle, "field 'tvStationTitle'", TextView.class);
    target.spectrumView = BindingUtils.castView(BindingUtils.findRequiredView(R.id.spectrumView, source, "field 'spectrumView'"), R.id.spectrumView, "field 'spectrumView'", SpectrumView.class);
    // controlsLine, tooltipAnchorCenter and mainControls are plain View fields, so they are
    // assigned straight from the lookup with no cast.
    target.controlsLine = BindingUtils.findRequiredView(R.id.controlsLine, source, "field 'controlsLine'");
    target.vsBackground = BindingUtils.castView(BindingUtils.findRequiredView(R.id.vsBackground, source, "field 'vsBackground'"), R.id.vsBackground, "field 'vsBackground'", ViewSwitcher.class);
    target.ivBlurredImage1 = BindingUtils.castView(BindingUtils.findRequiredView(R.id.ivBlurredImage1, source, "field 'ivBlurredImage1'"), R.id.ivBlurredImage1, "field 'ivBlurredImage1'", ImageView.class);
    target.ivBlurredImage2 = BindingUtils.castView(BindingUtils.findRequiredView(R.id.ivBlurredImage2, source, "field 'ivBlurredImage2'"), R.id.ivBlurredImage2, "field 'ivBlurredImage2'", ImageView.class);
    target.rvStations = BindingUtils.castView(BindingUtils.findRequiredView(R.id.rvStations, source, "field 'rvStations'"), R.id.rvStations, "field 'rvStations'", RecyclerView.class);
    target.tooltipAnchorCenter = BindingUtils.findRequiredView(R.id.tooltipAnchorCenter, source, "field 'tooltipAnchorCenter'");
    target.mainControls = BindingUtils.findRequiredView(R.id.mainControls, source, "field 'mainControls'");
  }

  @Override
  public void unbind() {
    DockModeFragment target = this.target;
    // A second call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding stops referring to the fragment.
    this.target = null;

    // After this, fragment code that runs later sees null rather than a view from the released
    // layout.
    target.btnPlay = null;
    target.btnStop = null;
    target.btnNext = null;
    target.btnPrev = null;
    target.btnClose = null;
    target.btnHelp = null;
    target.btnRandom = null;
    target.btnEQ = null;
    target.btnFavorite = null;
    target.tvTrackTitle = null;
    target.tvStationTitle = null;
    target.spectrumView = null;
    target.controlsLine = null;
    target.vsBackground = null;
    target.ivBlurredImage1 = null;
    target.ivBlurredImage2 = null;
    target.rvStations = null;
    target.tooltipAnchorCenter = null;
    target.mainControls = null;

    // Each listener is an anonymous class that holds the captured target, so removing it stops the
    // view from keeping the fragment reachable; the stored view reference is then dropped too.
    btnPlayClickView.setOnClickListener(null);
    btnPlayClickView = null;
    btnStopClickView.setOnClickListener(null);
    btnStopClickView = null;
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
    btnPrevClickView.setOnClickListener(null);
    btnPrevClickView = null;
    btnCloseClickView.setOnClickListener(null);
    btnCloseClickView = null;
    btnHelpClickView.setOnClickListener(null);
    btnHelpClickView = null;
    btnRandomClickView.setOnClickListener(null);
    btnRandomClickView = null;
    btnFavoriteClickView.setOnClickListener(null);
    btnFavoriteClickView = null;
    tvTrackTitleClickView.setOnClickListener(null);
    tvTrackTitleClickView = null;
  }
}
