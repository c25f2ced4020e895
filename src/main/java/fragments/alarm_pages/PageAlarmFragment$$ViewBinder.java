/*
 * Wires the alarm page's inflated layout to PageAlarmFragment. bind looks up five required views
 * and stores them in the fragment's package-private fields. It then attaches debounced click
 * listeners to five label views, and each listener forwards to the fragment's single onClick,
 * which dispatches on the view id. unbind clears the stored view references on a target that was
 * bound before.
 */
package fragments.alarm_pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class PageAlarmFragment$$ViewBinder<T extends PageAlarmFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Only the value views are kept as fields; the five label views below are fetched just to attach
   * listeners and are not stored.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is missing from source, so
    // every id bound here must exist in the layout; castView then casts to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.time_value, "field 'timeValue'");
    target.timeValue = finder.castView(view, R.id.time_value, "field 'timeValue'");
    view = finder.findRequiredView(source, R.id.channel_value, "field 'channelValue'");
    target.channelValue = finder.castView(view, R.id.channel_value, "field 'channelValue'");
    view = finder.findRequiredView(source, R.id.volume_value, "field 'volumeValue'");
    target.volumeValue = finder.castView(view, R.id.volume_value, "field 'volumeValue'");
    view = finder.findRequiredView(source, R.id.repeat_value, "field 'repeatValue'");
    target.repeatValue = finder.castView(view, R.id.repeat_value, "field 'repeatValue'");
    view = finder.findRequiredView(source, R.id.alarm_switch, "field 'alarmSwitch'");
    target.alarmSwitch = finder.castView(view, R.id.alarm_switch, "field 'alarmSwitch'");
    // All five listeners call the same target.onClick with the tapped view, and
    // DebouncingOnClickListener collapses rapid repeated taps into one call.
    view = finder.findRequiredView(source, R.id.alarm_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.time_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.channel_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.repeat_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.volume_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the five view fields; the listeners installed by bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.timeValue = null;
    target.channelValue = null;
    target.volumeValue = null;
    target.repeatValue = null;
    target.alarmSwitch = null;
  }
}
