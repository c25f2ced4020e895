/*
 * Connects the genres page fragment's widget fields to its layout. bind looks up each layout id in
 * the source through the ButterKnife finder, casts the view to the field's widget type and stores
 * it, then reads the green colour from the source's context. unbind clears the eight view fields
 * again. Every lookup uses findRequiredView, so a layout that lacks one of these ids makes binding
 * fail instead of leaving a field null.
 */
package fragments.pages;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class GenresPageFragment$$ViewBinder<T extends fragments.pages.GenresPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field name passed with each id is only a description for the finder's error
   * message, so it does not change which view is found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_container, "field 'downloadContainer'");
    target.downloadContainer = (RelativeLayout) finder.castView(view, R.id.download_container, "field 'downloadContainer'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'");
    target.downloadProgress = (ProgressBar) finder.castView(view, R.id.download_progress, "field 'downloadProgress'");
    view = finder.findRequiredView(source, R.id.text_progress, "field 'downloadProgressText'");
    target.downloadProgressText = (TextView) finder.castView(view, R.id.text_progress, "field 'downloadProgressText'");
    view = finder.findRequiredView(source, R.id.expandable_list_view, "field 'listView'");
    target.listView = (ExpandableListView) finder.castView(view, R.id.expandable_list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = (TextView) finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = (PtrClassicFrameLayout) finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = (PtrClassicFrameLayout) finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    // The colour is a plain int read from resources rather than a view, and unbind leaves it as
    // is.
    target.colorGreen = finder.getContext(source).getResources().getColor(R.color.green);
  }

  /**
   * Drops the view references so the fragment no longer points into its old hierarchy, so bind
   * must run again before any of these fields is used.
   */
  @Override public void unbind(T target) {
    target.downloadContainer = null;
    target.downloadProgress = null;
    target.downloadProgressText = null;
    target.listView = null;
    target.emptyList = null;
    target.progress = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
