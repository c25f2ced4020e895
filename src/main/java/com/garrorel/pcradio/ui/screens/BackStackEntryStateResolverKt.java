/*
 * Treats any non-null lifecycle state except DESTROYED, including INITIALIZED, as allowing
 * saved-state access.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.lifecycle.Lifecycle;

public abstract class BackStackEntryStateResolverKt {

    public static boolean isSavedStateHandleAccessible(Lifecycle.State state) {
        return state != null && state != Lifecycle.State.DESTROYED;
    }
}
