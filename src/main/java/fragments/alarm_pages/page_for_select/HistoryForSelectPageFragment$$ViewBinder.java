/*
 * Connects each bound view field of the history select page fragment to its view in the inflated
 * layout. bind looks up each id with findRequiredView, casts the view to the field's type and
 * stores it. It also hooks the close view's clicks to the fragment's onClick. unbind sets all
 * seven fields back to null, so the fragment keeps no view references once it is unbound.
 */
package fragments.alarm_pages.page_for_select;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

public class HistoryForSelectPageFragment$$ViewBinder<T extends HistoryForSelectPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // DebouncingOnClickListener filters rapid repeated clicks and passes only the accepted ones to
    // doClick, so quick double taps on close do not run target.onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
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
   * Nulls the same seven fields that bind set; the listener on close stays on the view itself.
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
