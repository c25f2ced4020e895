/*
 * Returns the given payload unchanged; the ViewCompat.a value read on the way is discarded.
 */
package app.ui.compat;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class NoOpWindowInsetsListener implements z_2 {

    @Override
    public final h_2 a(h_2 payload) {
        WeakHashMap unused = ViewCompat.a;
        return payload;
    }
}
