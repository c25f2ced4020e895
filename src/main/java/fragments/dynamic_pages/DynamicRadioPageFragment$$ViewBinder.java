/*
 * Connects the fragment's five annotated view fields to views in its inflated layout and later
 * clears them. bind looks up each id as required, so a missing id fails right there with the field
 * name in the message, and then casts the view to the field's type. unbind nulls the same five
 * fields.
 */
package fragments.dynamic_pages;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DynamicRadioPageFragment$$ViewBinder<T extends DynamicRadioPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object given to ButterKnife.bind; the fragment passes its inflated root view, so
   * each lookup searches that view tree.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
  }

  /**
   * Drops the five view references set in bind so the fragment no longer holds on to them.
   */
  @Override public void unbind(T target) {
    target.emptyList = null;
    target.progress = null;
    target.listView = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
