/*
 * Wires a RecordsPlayerActivity's layout into that activity's view fields and its click handler.
 * bind finds each id in source, casts it to the field's declared type and stores it on target.
 * Seven clickable views, two of which are not kept in any field, all forward to the single
 * target.onClickViewAbove, which tells them apart by view id. unbind clears the twelve view fields
 * afterwards.
 */
package activities.players;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrorel.pcradio.R;

public class RecordsPlayerActivity$$ViewBinder<T extends RecordsPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from source, the finder throws, and the quoted
   * text names the field or method in that error. The local view is reused for each id, so each
   * listener must be attached right after its own lookup, before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.player_main_background, "field 'mainBackground'");
    target.mainBackground = finder.castView(view, R.id.player_main_background, "field 'mainBackground'");
    view = finder.findRequiredView(source, R.id.next_in_player, "field 'nextPlay' and method 'onClickViewAbove'");
    target.nextPlay = finder.castView(view, R.id.next_in_player, "field 'nextPlay'");
    // The debouncing listener drops further clicks until the main thread has posted back after the
    // previous one, so a quick double tap on a transport button reaches onClickViewAbove once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.repeat_player, "field 'repeat' and method 'onClickViewAbove'");
    target.repeat = finder.castView(view, R.id.repeat_player, "field 'repeat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shuffle_player, "field 'shuffle' and method 'onClickViewAbove'");
    target.shuffle = finder.castView(view, R.id.shuffle_player, "field 'shuffle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prev_in_player, "field 'prevPlay' and method 'onClickViewAbove'");
    target.prevPlay = finder.castView(view, R.id.prev_in_player, "field 'prevPlay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_logo_image, "field 'mainLogoImage'");
    target.mainLogoImage = finder.castView(view, R.id.main_logo_image, "field 'mainLogoImage'");
    view = finder.findRequiredView(source, R.id.radio_station_name, "field 'radioStationNameText'");
    target.radioStationNameText = finder.castView(view, R.id.radio_station_name, "field 'radioStationNameText'");
    view = finder.findRequiredView(source, R.id.change_volume, "field 'changeVolume'");
    target.changeVolume = finder.castView(view, R.id.change_volume, "field 'changeVolume'");
    view = finder.findRequiredView(source, R.id.play_in_player, "field 'play' and method 'onClickViewAbove'");
    target.play = finder.castView(view, R.id.play_in_player, "field 'play'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sliding_menu_layout, "field 'slidingMenu'");
    target.slidingMenu = finder.castView(view, R.id.sliding_menu_layout, "field 'slidingMenu'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    // These two ids only need a click handler, so each view is looked up but not stored on target.
    view = finder.findRequiredView(source, R.id.arrow_back_content, "method 'onClickViewAbove'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.open_menu_content, "method 'onClickViewAbove'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickViewAbove(p0);
        }
      });
  }

  /**
   * Clears only the fields set in bind. The click listeners stay attached to their views and still
   * reference target through their closures.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.mainBackground = null;
    target.nextPlay = null;
    target.repeat = null;
    target.shuffle = null;
    target.prevPlay = null;
    target.mainLogoImage = null;
    target.radioStationNameText = null;
    target.changeVolume = null;
    target.play = null;
    target.slidingMenu = null;
    target.adView = null;
  }
}
