/*
 * Fills the view and color fields of a NewPageFragment from its inflated layout. bind looks up
 * each required view by its id and casts it to the field's type, then reads the green color from
 * the context's resources. unbind clears the view fields again. The order of the lookups does not
 * matter, because each pair of lines reuses the local view only for the next cast.
 */
package fragments.pages;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewPageFragment$$ViewBinder<T extends NewPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws if an id is absent from the source, using the quoted
   * field description in the message, so a layout edit that drops one of these ids fails here at
   * bind time.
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
    view = finder.findRequiredView(source, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    target.headerForRefreshListView = finder.castView(view, R.id.header_for_refresh_list_view, "field 'headerForRefreshListView'");
    view = finder.findRequiredView(source, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    target.headerForRefreshContent = finder.castView(view, R.id.header_for_refresh_content, "field 'headerForRefreshContent'");
    // The color comes from resources through the source's context rather than from a view, so it
    // needs no lookup by id.
    Context context = finder.getContext(source);
    target.colorGreen = context.getResources().getColor(R.color.green);
  }

  /**
   * Only the eight view references are cleared, so the fragment stops holding views after
   * unbinding. colorGreen is a primitive and keeps its value.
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
