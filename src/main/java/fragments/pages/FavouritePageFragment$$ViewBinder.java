/*
 * Binds the fragment's annotated view fields to views of its inflated layout and clears them
 * again. bind looks up each id through the Finder, which treats a missing view as an error. It
 * then casts the view to the field's type, with the quoted field name used in any error message.
 * Last, it reads the green color from the resources of the source's Context. unbind nulls the view
 * fields so that the fragment drops its references to the layout.
 */
package fragments.pages;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

public class FavouritePageFragment$$ViewBinder<T extends FavouritePageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: find the required view, then cast it. A layout missing an id and a
   * view of the wrong type are both reported against the named field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_container, "field 'downloadContainer'");
    target.downloadContainer = finder.castView(view, R.id.download_container, "field 'downloadContainer'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'");
    target.downloadProgress = finder.castView(view, R.id.download_progress, "field 'downloadProgress'");
    view = finder.findRequiredView(source, R.id.text_progress, "field 'downloadProgressText'");
    target.downloadProgressText = finder.castView(view, R.id.text_progress, "field 'downloadProgressText'");
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.list_view_simple, "field 'listViewSimple'");
    target.listViewSimple = finder.castView(view, R.id.list_view_simple, "field 'listViewSimple'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    // The color comes from the Context that the Finder resolves from source, not from any bound
    // view, so it does not depend on which view was found.
    Context context = finder.getContext(source);
    target.colorGreen = context.getResources().getColor(R.color.green);
  }

  /**
   * Only view references are cleared; colorGreen is a plain int and keeps its value.
   */
  @Override public void unbind(T target) {
    target.downloadContainer = null;
    target.downloadProgress = null;
    target.downloadProgressText = null;
    target.emptyList = null;
    target.progress = null;
    target.listView = null;
    target.listViewSimple = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
