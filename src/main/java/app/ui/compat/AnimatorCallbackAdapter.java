/*
 * Forwards animator lifecycle events to the stored listener: cancel calls a(), end calls c() and
 * start calls b(). Each call first casts listener to l1_2, so a listener of any other type fails
 * with ClassCastException on the first event.
 */
package app.ui.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

    public final Object state;
    public final Object listener;
    public final Object view;

    public AnimatorCallbackAdapter(Object state, Object listener, View view) {
        super();
        this.state = state;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        ((l1_2)listener).a();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ((l1_2)listener).c();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        ((l1_2)listener).b();
    }
}
