/*
 * Wires a PlayerFragment's views to its fields and click handlers when the constructor runs
 * against an inflated view tree, and undoes that wiring in unbind. The constructor finds each view
 * by id in source and casts it into the fragment's field. Each clickable view is also kept in a
 * private field so its listener can be removed later. The playerControls, next-station and
 * previous-station views are only click targets and get no fragment field. unbind can succeed once
 * per binding; a second call throws.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;
import com.garrorel.pcradio.R;

import binding.Utils;

public class PlayerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private PlayerFragment target;

  /**
   * The clickable views are held here only so unbind can clear their listeners, because three of
   * them have no field on the fragment.
   */
  private View viewIvImage;

  private View viewBtnPlay;

  private View viewBtnSongMenu;

  private View viewPlayerControls;

  private View viewBtnNextStation;

  private View viewBtnPrevStation;

  public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
    this.target = target;

    View view;
    // The local view is reused for each clickable view: it is looked up, stored in the fragment
    // field, remembered, then given a listener.
    view = Utils.findRequiredView(R.id.ivImage, source, "field 'ivImage' and method 'onImageClick'");
    target.ivImage = (ImageView) Utils.castView(view, R.id.ivImage, "field 'ivImage'", ImageView.class);
    viewIvImage = view;
    // The ButterKnife debouncing listener filters rapid repeated clicks before it forwards to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onImageClick receives the clicked view, while btnPlayClick and the station buttons take
        // no argument.
        target.onImageClick(clickedView);
      }
    });
    view = Utils.findRequiredView(R.id.btnPlay, source, "field 'btnPlay' and method 'btnPlayClick'");
    target.btnPlay = (ImageButton) Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    viewBtnPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnPlayClick();
      }
    });
    view = Utils.findRequiredView(R.id.btnSongMenu, source, "field 'btnSongMenu' and method 'btnSongMenuClick'");
    target.btnSongMenu = (ImageButton) Utils.castView(view, R.id.btnSongMenu, "field 'btnSongMenu'", ImageButton.class);
    viewBtnSongMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnSongMenuClick();
      }
    });
    // Views that are not clickable are looked up and cast in one expression. No reference is kept,
    // because no listener needs removing.
    target.tvSong = (TextView) Utils.castView(Utils.findRequiredView(R.id.tvSong, source, "field 'tvSong'"), R.id.tvSong, "field 'tvSong'", TextView.class);
    target.tvStationName = (TextView) Utils.castView(Utils.findRequiredView(R.id.tvStationName, source, "field 'tvStationName'"), R.id.tvStationName, "field 'tvStationName'", TextView.class);
    // errorView is stored as a plain View, so no cast is needed.
    target.errorView = Utils.findRequiredView(R.id.errorView, source, "field 'errorView'");
    target.pager = (ViewPager2) Utils.castView(Utils.findRequiredView(R.id.pager, source, "field 'pager'"), R.id.pager, "field 'pager'", ViewPager2.class);
    target.tabLayout = (TabLayout) Utils.castView(Utils.findRequiredView(R.id.tabLayout, source, "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // playerControls only receives a listener. The fragment has no field for it, so
    // viewPlayerControls is its only reference.
    view = Utils.findRequiredView(R.id.playerControls, source, "method 'onPlayerControlsClick'");
    viewPlayerControls = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayerControlsClick(clickedView);
      }
    });
    view = Utils.findRequiredView(R.id.btnNextStation, source, "method 'btnNextStationClick'");
    viewBtnNextStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnNextStationClick();
      }
    });
    view = Utils.findRequiredView(R.id.btnPrevStation, source, "method 'btnPrevStationClick'");
    viewBtnPrevStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnPrevStationClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local before this.target is cleared, so the fragment's fields can still be
    // nulled after the guard.
    PlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind throw at the guard instead of
    // dereferencing listener fields that are already null.
    this.target = null;

    target.ivImage = null;
    target.btnPlay = null;
    target.btnSongMenu = null;
    target.tvSong = null;
    target.tvStationName = null;
    target.errorView = null;
    target.pager = null;
    target.tabLayout = null;

    // Listeners are removed before the references are dropped. The anonymous listeners capture the
    // fragment, so leaving them set would keep it reachable from the views.
    viewIvImage.setOnClickListener(null);
    viewIvImage = null;
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBtnSongMenu.setOnClickListener(null);
    viewBtnSongMenu = null;
    viewPlayerControls.setOnClickListener(null);
    viewPlayerControls = null;
    viewBtnNextStation.setOnClickListener(null);
    viewBtnNextStation = null;
    viewBtnPrevStation.setOnClickListener(null);
    viewBtnPrevStation = null;
  }
}
