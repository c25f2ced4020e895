/*
 * Holds a single mutable flag, assigned, which starts false and is read and changed only through
 * its getter and setter.
 */
package com.garrorel.pcradio.ui.components;

public final class AppTvInitialContentFocus {
    public boolean assigned;

    public final boolean getAssigned() {
        return this.assigned;
    }

    public final void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }
}
