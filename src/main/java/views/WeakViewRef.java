/*
 * Pairs a weak reference with an int id; neither field changes after construction.
 */
package views;

import java.lang.ref.WeakReference;

public final class WeakViewRef
{
    public final WeakReference ref;
    public final int id;

    public WeakViewRef(final WeakReference ref, final int id) {
        this.ref = ref;
        this.id = id;
    }
}
