/*
 * Wires the views of a MyRecordsPageFragment into its fields and clears them again. bind looks up
 * each view by id in the given source, casts it to the field's type and assigns it. unbind sets
 * the same five fields back to null.
 */
package fragments.pages;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyRecordsPageFragment$$ViewBinder<T extends MyRecordsPageFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is what ButterKnife reports if this id is absent or the view has
        // the wrong type.
        view = finder.findRequiredView(source, R.id.empty_list, "field 'emptyList'");
        target.emptyList = (TextView) finder.castView(view, R.id.empty_list, "field 'emptyList'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'listView'");
        // Both refresh layouts share one type, so only the id tells them apart.
        view = finder.findRequiredView(source, R.id.header_for_refresh_list_view,
                "field 'headerForRefreshListView'");
        target.headerForRefreshListView = (PtrClassicFrameLayout) finder.castView(view, R.id.header_for_refresh_list_view,
                "field 'headerForRefreshListView'");
        view = finder.findRequiredView(source, R.id.header_for_refresh_content,
                "field 'headerForRefreshContent'");
        target.headerForRefreshContent = (PtrClassicFrameLayout) finder.castView(view, R.id.header_for_refresh_content,
                "field 'headerForRefreshContent'");
    }

    @Override
    public void unbind(T target) {
        // Each field set in bind must be cleared here, or its view stays referenced after
        // unbinding.
        target.emptyList = null;
        target.progress = null;
        target.listView = null;
        target.headerForRefreshListView = null;
        target.headerForRefreshContent = null;
    }
}
