/*
 * Binds the seven view fields of FavouriteForSelectPageFragment from a layout source by resource
 * id, and clears them again. Each field is looked up with findRequiredView, which fails when the
 * id is missing from the layout, and is then cast to the field's declared type by castView. The
 * close view also gets a click listener that forwards to the target's onClick. unbind nulls the
 * same seven fields so the fragment stops referencing views after teardown.
 */
package fragments.alarm_pages.page_for_select;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

public class FavouriteForSelectPageFragment$$ViewBinder<T extends FavouriteForSelectPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    // The description string names both the field and the click method, so a missing close view is
    // reported against both bindings.
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The listener is attached to the same view that was assigned to close.
    // DebouncingOnClickListener drops rapid repeated clicks before they reach doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.editext, "field 'editText'");
    target.editText = finder.castView(view, R.id.editext, "field 'editText'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
  }

  /**
   * Nulling the fields lets the fragment's null checks on these views detect that it is no longer
   * bound.
   */
  @Override public void unbind(T target) {
    target.emptyList = null;
    target.progress = null;
    target.close = null;
    target.editText = null;
    target.listView = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
