/*
 * Function reference to View.getLeft. invoke casts its argument to View and returns the left
 * position as a boxed Integer. INSTANCE is the shared instance.
 */
package views;

import android.view.View;

public final class LeftGetter extends qh.FunctionReferenceImpl implements ph.Function1
{
    public static final LeftGetter INSTANCE;

    public LeftGetter() {
        super(1, View.class, "getLeft", "getLeft()I", 0);
    }

    @Override
    public final Object invoke(final Object o) {
        return ((View)o).getLeft();
    }

    static {
        INSTANCE = new LeftGetter();
    }
}
