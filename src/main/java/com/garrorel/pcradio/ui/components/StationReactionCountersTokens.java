/*
 * Sizes for station reaction counters in two densities, compact and comfortable, each with an icon
 * size, horizontal and vertical padding, and a minimum height.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class StationReactionCountersTokens {
    /**
     * Single shared instance, and since all data sits in static fields it carries no state of its
     * own.
     */
    public static final StationReactionCountersTokens INSTANCE = new StationReactionCountersTokens();
    /**
     * The fields form compact and comfortable pairs that are set independently, so editing one
     * density leaves the other unchanged.
     */
    public static final float CompactIconSize;
    public static final float ComfortableIconSize;
    public static final float CompactHorizontalPadding;
    public static final float CompactVerticalPadding;
    public static final float ComfortableHorizontalPadding;
    public static final float ComfortableVerticalPadding;
    public static final float CompactMinHeight;
    public static final float ComfortableMinHeight;

    static {
        // Compact against comfortable: icon 14 vs 18 dp, horizontal padding 10 vs 14, vertical
        // padding 5 vs 8, and minimum height 32 vs 44.
        CompactIconSize = Dp.constructor_impl(14);
        ComfortableIconSize = Dp.constructor_impl(18);
        CompactHorizontalPadding = Dp.constructor_impl(10);
        CompactVerticalPadding = Dp.constructor_impl(5);
        ComfortableHorizontalPadding = Dp.constructor_impl(14);
        ComfortableVerticalPadding = Dp.constructor_impl(8);
        CompactMinHeight = Dp.constructor_impl(32);
        ComfortableMinHeight = Dp.constructor_impl(44);
    }

    /**
     * The getters return the same floats as the public fields, so both routes read identical
     * values.
     */
    public final float getCompactIconSize_D9Ej5fM() {
        return CompactIconSize;
    }

    public final float getComfortableIconSize_D9Ej5fM() {
        return ComfortableIconSize;
    }

    public final float getCompactHorizontalPadding_D9Ej5fM() {
        return CompactHorizontalPadding;
    }

    public final float getCompactVerticalPadding_D9Ej5fM() {
        return CompactVerticalPadding;
    }

    public final float getComfortableHorizontalPadding_D9Ej5fM() {
        return ComfortableHorizontalPadding;
    }

    public final float getComfortableVerticalPadding_D9Ej5fM() {
        return ComfortableVerticalPadding;
    }

    public final float getCompactMinHeight_D9Ej5fM() {
        return CompactMinHeight;
    }

    public final float getComfortableMinHeight_D9Ej5fM() {
        return ComfortableMinHeight;
    }
}
