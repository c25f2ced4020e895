/*
 * Defines the dp sizes for the favorites screen's filter row and its sheet chips as static floats,
 * exposed through the INSTANCE singleton and matching accessors. Every value here is a literal, so
 * nothing depends on another token class or on initialization order.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FavoritesHybridFilterTokens {

    public static final FavoritesHybridFilterTokens INSTANCE = new FavoritesHybridFilterTokens();

    public static final float RowHeight = Dp.constructor_impl(44);
    /**
     * At 38 dp the control fits inside the 44 dp RowHeight with 6 dp to spare.
     */
    public static final float ControlHeight = Dp.constructor_impl(38);
    /**
     * Together with ControlMaxWidth this bounds the control width to 112–164 dp; keep the minimum
     * at or below the maximum when editing either.
     */
    public static final float ControlMinWidth = Dp.constructor_impl(112);
    public static final float ControlMaxWidth = Dp.constructor_impl(164);
    public static final float ControlSpacing = Dp.constructor_impl(8);
    public static final float ControlCornerRadius = Dp.constructor_impl(14);
    public static final float ControlHorizontalPadding = Dp.constructor_impl(12);
    public static final float SheetChipHeight = Dp.constructor_impl(36);

    public final float getControlCornerRadius_D9Ej5fM() {
        return ControlCornerRadius;
    }

    public final float getControlHeight_D9Ej5fM() {
        return ControlHeight;
    }

    public final float getControlHorizontalPadding_D9Ej5fM() {
        return ControlHorizontalPadding;
    }

    public final float getControlMaxWidth_D9Ej5fM() {
        return ControlMaxWidth;
    }

    public final float getControlMinWidth_D9Ej5fM() {
        return ControlMinWidth;
    }

    public final float getControlSpacing_D9Ej5fM() {
        return ControlSpacing;
    }

    public final float getRowHeight_D9Ej5fM() {
        return RowHeight;
    }

    public final float getSheetChipHeight_D9Ej5fM() {
        return SheetChipHeight;
    }
}
