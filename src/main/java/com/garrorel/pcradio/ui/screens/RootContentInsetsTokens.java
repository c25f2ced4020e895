/*
 * Holds one fixed 16 dp clearance, kept in raw float form and read via INSTANCE or the field, for
 * the bottom of the root screen's scrolling content.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class RootContentInsetsTokens {

    public static final float BottomScrollClearance;
    public static final RootContentInsetsTokens INSTANCE = new RootContentInsetsTokens();

    public final float getBottomScrollClearance_D9Ej5fM() {
        return BottomScrollClearance;
    }

    static {
        BottomScrollClearance = Dp.constructor_impl((float) 16);
    }
}
