/*
 * Maps string keys to view ids. The first time a key is seen it gets a new id from
 * View.generateViewId, and later calls return the same id. A null key yields -1 and is not stored.
 */
package views;

import android.view.View;

public final class ViewIdProvider
{
    public final v.LookupMap ids;

    public ViewIdProvider() {
        this.ids = new v.LookupMap();
    }

    public final int getOrCreateId(final String s) {
        if (s == null) {
            return -1;
        }
        final v.SimpleMap ids = this.ids;
        Object id = ids.getOrDefault(s, null);
        if (id == null) {
            // generateViewId returns an id that is free for setId and does not clash with the
            // app's generated resource ids.
            id = View.generateViewId();
            ids.put(s, id);
        }
        return ((Number)id).intValue();
    }
}
