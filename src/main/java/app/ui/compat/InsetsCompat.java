/*
 * Wraps platform WindowInsets in a version-specific implementation, chosen once per instance by
 * SDK level (30, 29, 28, else 21), and forwards reads of system and typed insets to it. The shared
 * CONSUMED value is picked the same way when the class loads. fromViewAndInsets links new insets
 * to the view's root insets and root view when the view is attached. inset() shrinks the system
 * insets and then builds a copy through a builder of the matching level.
 */
package app.ui.compat;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;

import java.util.Objects;
import java.util.WeakHashMap;

public final class InsetsCompat {

    /**
     * Set by every constructor; equals and hashCode compare only this.
     */
    public final InsetsImplBase impl;

    public static InsetsCompat CONSUMED;

    static {
        if (Build.VERSION.SDK_INT >= 30) {
            CONSUMED = InsetsImpl30.CONSUMED;
        } else {
            CONSUMED = InsetsImplBase.CONSUMED;
        }
    }

    public InsetsCompat(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new InsetsImpl30(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new InsetsImpl29(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new InsetsImpl28(this, windowInsets);
        } else {
            this.impl = new InsetsImpl21(this, windowInsets);
        }
    }

    public InsetsCompat() {
        // Uses the base implementation, with no platform insets behind it.
        impl = new InsetsImplBase(this);
    }

    public static j0.c_2 subtractInsets(j0.c_2 insets, int i, int i2, int i3, int i4) {
        // Subtracts the four amounts from left, top, right and bottom and clamps each at 0: (10,
        // 20, 0, 5) minus (4, 30, 0, 0) gives (6, 0, 0, 5). When nothing changes, the same object
        // is returned instead of a new one.
        int left = Math.max(0, insets.a - i);
        int top = Math.max(0, insets.b - i2);
        int right = Math.max(0, insets.c - i3);
        int bottom = Math.max(0, insets.d - i4);
        if (left == insets.a && top == insets.b && right == insets.c && bottom == insets.d) {
            return insets;
        }
        return j0.c_2.b(left, top, right, bottom);
    }

    public static InsetsCompat fromViewAndInsets(View view, WindowInsets windowInsets) {
        // Null insets throw NullPointerException before anything else happens.
        InsetsCompat insetsCompat = new InsetsCompat(Objects.requireNonNull(windowInsets));
        // A null or detached view leaves the parent insets and the root view unset.
        if (view != null && view.isAttachedToWindow()) {
            // reading the field makes sure ViewCompat is initialised
            WeakHashMap weakHashMap = ViewCompat.a;
            InsetsCompat rootWindowInsets = WindowInsetsHelper.getRootWindowInsets(view);
            InsetsImplBase parentInsetsImpl = insetsCompat.impl;
            parentInsetsImpl.setParentInsets(rootWindowInsets);
            parentInsetsImpl.setRootView(view.getRootView());
        }
        return insetsCompat;
    }

    public int getBottom() {
        return this.impl.getSystemInsets().d;
    }

    public int getLeft() {
        return this.impl.getSystemInsets().a;
    }

    public int getRight() {
        return this.impl.getSystemInsets().c;
    }

    public int getTop() {
        return this.impl.getSystemInsets().b;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof InsetsCompat)) {
            return false;
        }

        return Objects.equals(this.impl, ((InsetsCompat) object).impl);
    }

    @Override
    public int hashCode() {
        InsetsImplBase insetsImplBase = this.impl;
        // Agrees with equals, which compares only impl.
        return insetsImplBase == null ? 0 : insetsImplBase.hashCode();
    }

    public InsetsCompat inset(int i, int i2, int i3, int i4) {
        InsetsBuilderBase insetsBuilderBase;
        if (Build.VERSION.SDK_INT >= 30) {
            insetsBuilderBase = new InsetsBuilder30(this);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsBuilderBase = new InsetsBuilder29(this);
        } else {
            insetsBuilderBase = new InsetsBuilder20(this);
        }

        // The builder starts from this object, and only the system insets are overwritten with the
        // reduced values.
        insetsBuilderBase.setInsets(subtractInsets(this.impl.getSystemInsets(), i, i2, i3, i4));
        return insetsBuilderBase.build();
    }

    public j0.c_2 getInsets(int i) {
        return this.impl.getInsets(i);
    }

    public WindowInsets toWindowInsets() {
        InsetsImplBase insetsImplBase = this.impl;
        // Gives null when the implementation holds no platform WindowInsets.
        if (insetsImplBase instanceof InsetsImplWithWindow) {
            return ((InsetsImplWithWindow) insetsImplBase).windowInsets;
        }
        return null;
    }
}
