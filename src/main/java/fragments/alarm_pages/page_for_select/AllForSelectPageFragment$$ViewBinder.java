/*
 * Binds the views of an AllForSelectPageFragment to its fields and clears them again. bind looks
 * up each required view by id in the source, casts it to the field's type and stores it on the
 * target. The close view also gets a click listener that calls the target's onClick. unbind sets
 * every bound field back to null, so bind must run before the fields are used.
 */
package fragments.alarm_pages.page_for_select;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class AllForSelectPageFragment$$ViewBinder<T extends AllForSelectPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the given field when the id is absent, so a
    // layout that lacks any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so rapid
    // taps on close lead to one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editext, "field 'editText'");
    target.editText = finder.castView(view, R.id.editext, "field 'editText'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
  }

  /**
   * Drops the view references so they are not held after the view is gone. The fragment reaches
   * this through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.emptyList = null;
    target.progress = null;
    target.listView = null;
    target.close = null;
    target.editText = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
