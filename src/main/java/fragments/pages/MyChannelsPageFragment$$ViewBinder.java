/*
 * Fills the seven view fields of a MyChannelsPageFragment from an inflated layout and clears them
 * again, as Butter Knife's generated binder for that class. bind must run before the fragment
 * touches any of these fields, and after unbind they are all null, so later code that reads them
 * has to check for null first.
 */
package fragments.pages;

import android.view.View;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

public class MyChannelsPageFragment$$ViewBinder<T extends MyChannelsPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by its resource id in source with findRequiredView, which fails if the id
   * is absent, and castView then casts it to the field's type; the quoted field name is only used
   * in the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_channel, "field 'addChannelFromContent'");
    target.addChannelFromContent = finder.castView(view, R.id.add_channel, "field 'addChannelFromContent'");
    view = finder.findRequiredView(source, R.id.add_channel_logo, "field 'addChannelLogo'");
    target.addChannelLogo = finder.castView(view, R.id.add_channel_logo, "field 'addChannelLogo'");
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
   * Nulls exactly the seven fields that bind set, so the fragment stops holding references to
   * views from the unbound layout.
   */
  @Override public void unbind(T target) {
    target.addChannelFromContent = null;
    target.addChannelLogo = null;
    target.emptyList = null;
    target.progress = null;
    target.listView = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
