/*
 * Holds mutable state for tracking a touch gesture. It keeps a velocity tracker, pointer ids that
 * start at -1, a two-element limits array that starts at Integer.MAX_VALUE and 0, and two
 * DispatchingCallback checks of kinds 0 and 1, both of which accept only non-negative Longs.
 */
package app.ui.compat;

import android.content.Context;
import android.view.VelocityTracker;

public final class SwipeGestureState {

    public final Context context;
    public final c.p_2 listener;
    public final DispatchingCallback firstCheck;
    public final DispatchingCallback secondCheck;

    public VelocityTracker velocityTracker;

    public int activePointerId = -1;
    public int downPointerId = -1;

    public int secondaryPointerId = -1;

    public final int[] limits = new int[]{Integer.MAX_VALUE, 0};

    public float velocity;

    public SwipeGestureState(Context context, c.p_2 listener) {
        this.context = context;
        this.listener = listener;
        this.firstCheck = new DispatchingCallback(0);
        this.secondCheck = new DispatchingCallback(1);
    }
}
