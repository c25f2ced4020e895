/*
 * Redraws during an animation: on each update frame it casts owner.b to k.g0_2, takes that
 * object's view d and invalidates the parent of that view, so the parent is redrawn every frame.
 */
package app.ui.compat;

import ads.mj1;

import android.animation.ValueAnimator;
import android.view.View;

public final class InvalidateOnAnimationUpdate implements ValueAnimator.AnimatorUpdateListener {

    public final View target;
    public final mj1 owner;

    public InvalidateOnAnimationUpdate(mj1 owner, View view) {
        this.owner = owner;
        this.target = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View v = (View) ((k.g0_2) this.owner.b).d.getParent();
        v.invalidate();
    }
}
