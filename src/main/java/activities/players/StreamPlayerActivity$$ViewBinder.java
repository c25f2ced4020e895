/*
 * Connects the player activity's fields and click handling to the views of its inflated layout.
 * bind looks up each view id with findRequiredView, which fails with the quoted description when
 * the id is missing, and casts it to the field's declared type. Five ids get a debouncing click
 * listener that forwards to onClickViewAbove, which branches on the view id. unbind clears only
 * the field references.
 */
package activities.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrorel.pcradio.R;

/**
 * T is StreamPlayerActivity or a subclass. The fields written here must stay non-private and in
 * this package, or these direct assignments stop compiling.
 */
public class StreamPlayerActivity$$ViewBinder<T extends StreamPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view listed here must exist in the activity's layout, because findRequiredView fails
    // when an id is absent. castView then casts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.player_main_background, "field 'mainBackground'");
    target.mainBackground = finder.castView(view, R.id.player_main_background, "field 'mainBackground'");
    view = finder.findRequiredView(source, R.id.main_logo_image, "field 'mainLogoImage'");
    target.mainLogoImage = finder.castView(view, R.id.main_logo_image, "field 'mainLogoImage'");
    view = finder.findRequiredView(source, R.id.radio_station_name, "field 'radioStationNameText'");
    target.radioStationNameText = finder.castView(view, R.id.radio_station_name, "field 'radioStationNameText'");
    view = finder.findRequiredView(source, R.id.artist_info_switcher, "field 'artistInfoSwitcher'");
    target.artistInfoSwitcher = finder.castView(view, R.id.artist_info_switcher, "field 'artistInfoSwitcher'");
    view = finder.findRequiredView(source, R.id.name_info_switcher, "field 'nameInfoSwitcher'");
    target.nameInfoSwitcher = finder.castView(view, R.id.name_info_switcher, "field 'nameInfoSwitcher'");
    view = finder.findRequiredView(source, R.id.change_volume, "field 'changeVolume'");
    target.changeVolume = finder.castView(view, R.id.change_volume, "field 'changeVolume'");
    // The description names both a field and a method because this view is stored and also wired
    // for clicks.
    view = finder.findRequiredView(source, R.id.star_in_player, "field 'star' and method 'onClickViewAbove'");
    target.star = finder.castView(view, R.id.star_in_player, "field 'star'");
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // released. It then passes the view to onClickViewAbove, which switches on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.record_in_player, "field 'record' and method 'onClickViewAbove'");
    target.record = finder.castView(view, R.id.record_in_player, "field 'record'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.play_in_player, "field 'play' and method 'onClickViewAbove'");
    target.play = finder.castView(view, R.id.play_in_player, "field 'play'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sliding_menu_layout, "field 'slidingMenu'");
    target.slidingMenu = finder.castView(view, R.id.sliding_menu_layout, "field 'slidingMenu'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    // Back arrow and menu button have no field. Their views are looked up only to attach the click
    // routing and are not kept.
    view = finder.findRequiredView(source, R.id.arrow_back_content, "method 'onClickViewAbove'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.open_menu_content, "method 'onClickViewAbove'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
  }

  /**
   * Clears the twelve field references. The click listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.mainBackground = null;
    target.mainLogoImage = null;
    target.radioStationNameText = null;
    target.artistInfoSwitcher = null;
    target.nameInfoSwitcher = null;
    target.changeVolume = null;
    target.star = null;
    target.record = null;
    target.play = null;
    target.slidingMenu = null;
    target.adView = null;
  }
}
