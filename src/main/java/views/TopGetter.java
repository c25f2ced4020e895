/*
 * Function reference to View.getTop. invoke casts its argument to View and returns the top
 * position as a boxed Integer. INSTANCE is the shared instance.
 */
package views;

import android.view.View;

public final class TopGetter extends qh.FunctionReferenceImpl implements ph.Function1
{
    public static final TopGetter INSTANCE;

    public TopGetter() {
        super(1, View.class, "getTop", "getTop()I", 0);
    }

    @Override
    public final Object invoke(final Object o) {
        return ((View)o).getTop();
    }

    static {
        INSTANCE = new TopGetter();
    }
}
