/*
 * Binds the alarm screen's views from an inflated layout onto an AlarmFragment's fields and routes
 * four button clicks to its handler methods. The constructor looks up each required view by id,
 * casts it to the field's type and attaches debouncing click listeners, and unbind reverses both
 * steps. The four views that carry listeners are also kept in this object so unbind can detach
 * them after the fragment's fields are cleared. unbind may run only once, because the first call
 * drops the target reference.
 */
package com.garrorel.pcradio.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.pcradio.R;

public class AlarmFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; the first unbind sets it to null, which is how a second call is
   * detected.
   */
  private AlarmFragment target;

  /**
   * Views with click listeners are stored here because btnChooseStation and btnCancelAlarm have no
   * field on the fragment, so unbind could not reach them any other way.
   */
  private View repeatHeaderView;

  private View btnStartAlarmView;

  private View btnChooseStationView;

  private View btnCancelAlarmView;

  public AlarmFragment_ViewBinding(final AlarmFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the layout lacks the id or the view
    // has another type, so a layout edit that drops one of these ids breaks binding.
    target.ivStationLogo = Utils.findRequiredViewAsType(source, R.id.ivStationLogo, "field 'ivStationLogo'", ImageView.class);
    target.tvStationTitle = Utils.castView(Utils.findRequiredView(source, R.id.tvStationTitle, "field 'tvStationTitle'"), R.id.tvStationTitle, "field 'tvStationTitle'", TextView.class);
    target.tvStationHint = Utils.castView(Utils.findRequiredView(source, R.id.tvStationHint, "field 'tvStationHint'"), R.id.tvStationHint, "field 'tvStationHint'", TextView.class);
    target.tvRepeatLabel = Utils.castView(Utils.findRequiredView(source, R.id.tvRepeatLabel, "field 'tvRepeatLabel'"), R.id.tvRepeatLabel, "field 'tvRepeatLabel'", TextView.class);
    // repeatList is bound as a plain View, so no cast is done and any view type is accepted.
    target.repeatList = Utils.findRequiredView(source, R.id.repeatList, "field 'repeatList'");
    // The description names both the field and the handler, so a missing id reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.repeatHeader, "field 'repeatHeader' and method 'onRepeatHeaderClick'");
    target.repeatHeader = view;
    repeatHeaderView = view;
    // Clicks are forwarded to the fragment's handler, and rapid repeats are debounced by the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatHeaderClick();
      }
    });
    target.ivRepeatArrow = Utils.castView(Utils.findRequiredView(source, R.id.ivRepeatArrow, "field 'ivRepeatArrow'"), R.id.ivRepeatArrow, "field 'ivRepeatArrow'", ImageView.class);
    target.etHour = Utils.castView(Utils.findRequiredView(source, R.id.etHour, "field 'etHour'"), R.id.etHour, "field 'etHour'", EditText.class);
    target.etMinute = Utils.castView(Utils.findRequiredView(source, R.id.etMinute, "field 'etMinute'"), R.id.etMinute, "field 'etMinute'", EditText.class);
    target.dayMon = Utils.castView(Utils.findRequiredView(source, R.id.dayMon, "field 'dayMon'"), R.id.dayMon, "field 'dayMon'", AppCompatCheckBox.class);
    target.dayTue = Utils.castView(Utils.findRequiredView(source, R.id.dayTue, "field 'dayTue'"), R.id.dayTue, "field 'dayTue'", AppCompatCheckBox.class);
    target.dayWed = Utils.castView(Utils.findRequiredView(source, R.id.dayWed, "field 'dayWed'"), R.id.dayWed, "field 'dayWed'", AppCompatCheckBox.class);
    target.dayThu = Utils.castView(Utils.findRequiredView(source, R.id.dayThu, "field 'dayThu'"), R.id.dayThu, "field 'dayThu'", AppCompatCheckBox.class);
    target.dayFri = Utils.castView(Utils.findRequiredView(source, R.id.dayFri, "field 'dayFri'"), R.id.dayFri, "field 'dayFri'", AppCompatCheckBox.class);
    target.daySat = Utils.castView(Utils.findRequiredView(source, R.id.daySat, "field 'daySat'"), R.id.daySat, "field 'daySat'", AppCompatCheckBox.class);
    target.daySun = Utils.castView(Utils.findRequiredView(source, R.id.daySun, "field 'daySun'"), R.id.daySun, "field 'daySun'", AppCompatCheckBox.class);
    target.tvNextTrigger = Utils.castView(Utils.findRequiredView(source, R.id.tvNextTrigger, "field 'tvNextTrigger'"), R.id.tvNextTrigger, "field 'tvNextTrigger'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnStartAlarm, "field 'btnStartAlarm' and method 'onStartAlarm'");
    target.btnStartAlarm = Utils.castView(view, R.id.btnStartAlarm, "field 'btnStartAlarm'", TextView.class);
    btnStartAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartAlarm();
      }
    });
    // Bound only to a handler, with no fragment field, so afterwards the view is reachable only
    // through btnChooseStationView.
    view = Utils.findRequiredView(source, R.id.btnChooseStation, "method 'onChooseStation'");
    btnChooseStationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseStation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelAlarm, "method 'onCancelAlarm'");
    btnCancelAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelAlarm();
      }
    });
  }

  @Override
  public void unbind() {
    AlarmFragment target = this.target;
    // After the first unbind the target is null, so a second call throws here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStationLogo = null;
    target.tvStationTitle = null;
    target.tvStationHint = null;
    target.tvRepeatLabel = null;
    target.repeatList = null;
    target.repeatHeader = null;
    target.ivRepeatArrow = null;
    target.etHour = null;
    target.etMinute = null;
    target.dayMon = null;
    target.dayTue = null;
    target.dayWed = null;
    target.dayThu = null;
    target.dayFri = null;
    target.daySat = null;
    target.daySun = null;
    target.tvNextTrigger = null;
    target.btnStartAlarm = null;

    // Listeners are removed as well as references dropped, because each listener captures the
    // fragment and would keep it reachable through the view.
    repeatHeaderView.setOnClickListener(null);
    repeatHeaderView = null;
    btnStartAlarmView.setOnClickListener(null);
    btnStartAlarmView = null;
    btnChooseStationView.setOnClickListener(null);
    btnChooseStationView = null;
    btnCancelAlarmView.setOnClickListener(null);
    btnCancelAlarmView = null;
  }
}
