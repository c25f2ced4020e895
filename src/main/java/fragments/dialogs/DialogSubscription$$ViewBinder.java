/*
 * Binds DialogSubscription's view pager and cancel button fields from an inflated view. It routes
 * clicks on the cancel, monthly and yearly buttons to the target's onClick. bind looks up each id
 * as required, so a layout lacking one of them fails at bind time. unbind clears only the two
 * fields and leaves the click listeners on the views.
 */
package fragments.dialogs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

public class DialogSubscription$$ViewBinder<T extends DialogSubscription> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager_premium, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager_premium, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.btnCancel, "field 'cancel'");
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession before
    // it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btnByMonth, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btnByYear, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.cancel = null;
  }
}
