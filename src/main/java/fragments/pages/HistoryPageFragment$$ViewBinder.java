/*
 * Copies the views and the one color that HistoryPageFragment needs from its inflated layout into
 * the fragment's fields, and clears those view fields again. bind looks up each view by resource
 * id through the Finder and casts it to the field's type. unbind undoes only the view fields, so
 * bind must run on an inflated layout before the fragment touches any of them.
 */
package fragments.pages;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HistoryPageFragment$$ViewBinder<T extends HistoryPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field, when the id is not in the layout under
   * source, so a layout without one of these eight ids cannot be bound. Each castView call
   * likewise reports that field name if the view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_container, "field 'downloadContainer'");
    target.downloadContainer = (RelativeLayout) finder.castView(view, R.id.download_container, "field 'downloadContainer'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'");
    target.downloadProgress = (ProgressBar) finder.castView(view, R.id.download_progress, "field 'downloadProgress'");
    view = finder.findRequiredView(source, R.id.text_progress, "field 'downloadProgressText'");
    target.downloadProgressText = (TextView) finder.castView(view, R.id.text_progress, "field 'downloadProgressText'");
    view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
    target.emptyList = (TextView) finder.castView(view, R.id.empty_list, "field 'emptyList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = (PtrClassicFrameLayout) finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = (PtrClassicFrameLayout) finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    // The color is read from the resources of the Finder's context for source, not from the
    // fragment, so it matches the theme of the inflated layout.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.colorGreen = res.getColor(R.color.green);
  }

  /**
   * Only the eight view references are nulled; colorGreen is an int and keeps its value. After
   * this, any fragment code reaching these fields must null-check them.
   */
  @Override public void unbind(T target) {
    target.downloadContainer = null;
    target.downloadProgress = null;
    target.downloadProgressText = null;
    target.emptyList = null;
    target.progress = null;
    target.listView = null;
    target.headerForRefreshListView = null;
    target.headerForRefreshContent = null;
  }
}
