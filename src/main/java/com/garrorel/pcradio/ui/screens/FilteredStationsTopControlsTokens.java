/*
 * Defines fixed dp sizes for a mode chip: corner radius, border width, minimum height, horizontal
 * and vertical padding, and spacing between its contents, read through INSTANCE's getters.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FilteredStationsTopControlsTokens {
    public static final FilteredStationsTopControlsTokens INSTANCE = new FilteredStationsTopControlsTokens();
    /**
     * Dp.constructor_impl turns each integer into a dp value held as a raw float, which is why
     * these fields are typed float rather than Dp.
     */
    public static final float ModeChipCornerRadius = Dp.constructor_impl(12);
    public static final float ModeChipBorderWidth = Dp.constructor_impl(1);
    public static final float ModeChipMinHeight = Dp.constructor_impl(34);
    public static final float ModeChipHorizontalPadding = Dp.constructor_impl(10);
    public static final float ModeChipVerticalPadding = Dp.constructor_impl(6);
    public static final float ModeChipContentSpacing = Dp.constructor_impl(2);

    /**
     * Each getter returns its static field unchanged, so callers get the same value as reading the
     * field directly.
     */
    public final float getModeChipCornerRadius_D9Ej5fM() {
        return ModeChipCornerRadius;
    }

    public final float getModeChipBorderWidth_D9Ej5fM() {
        return ModeChipBorderWidth;
    }

    public final float getModeChipMinHeight_D9Ej5fM() {
        return ModeChipMinHeight;
    }

    public final float getModeChipHorizontalPadding_D9Ej5fM() {
        return ModeChipHorizontalPadding;
    }

    public final float getModeChipVerticalPadding_D9Ej5fM() {
        return ModeChipVerticalPadding;
    }

    public final float getModeChipContentSpacing_D9Ej5fM() {
        return ModeChipContentSpacing;
    }
}
