/*
 * Defines corner radii in dp as static constants, each with a getter on the singleton, ranging
 * from 3dp for small flags to 999dp for pill shapes. ShapeKt turns Compact, Card and Surface into
 * the theme's Material shapes.
 */
package com.garrorel.pcradio.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Corner radius tokens for Android UI.
 */
public final class AppCornerRadiusTokens {
    /**
     * Small indicator shape.
     */
    public static final float SmallFlag = Dp.constructor_impl(3);
    public static final AppCornerRadiusTokens INSTANCE = new AppCornerRadiusTokens();

    /**
     * Flag is 6dp, twice SmallFlag.
     */
    public static final float Flag = Dp.constructor_impl(6);
    public static final float Compact = Dp.constructor_impl(8);

    /**
     * Card shape.
     */
    public static final float Card = Dp.constructor_impl(12);

    /**
     * Surface shape
     */
    public static final float Surface = Dp.constructor_impl(20);

    /**
     * Pill/circular shape
     */
    public static final float Pill = Dp.constructor_impl(999);

    /**
     * Private constructor, so INSTANCE is the only instance and serves only to reach the getters.
     */
    private AppCornerRadiusTokens() {
    }

    public final float getSmallFlag_D9Ej5fM() {
        return SmallFlag;
    }

    public final float getFlag_D9Ej5fM() {
        return Flag;
    }

    public final float getCompact_D9Ej5fM() {
        return Compact;
    }

    public final float getCard_D9Ej5fM() {
        return Card;
    }

    public final float getSurface_D9Ej5fM() {
        return Surface;
    }

    public final float getPill_D9Ej5fM() {
        return Pill;
    }
}
