/*
 * Fixed sizes for reaction chips in the bottom player, exposed as constants on a single shared
 * object with one getter for each.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class BottomPlayerReactionChipTokens {
    public static final BottomPlayerReactionChipTokens INSTANCE = new BottomPlayerReactionChipTokens();
    /**
     * Each float field holds a Dp value that is set once in the static block below.
     */
    public static final float RowSpacing;
    public static final float ChipHorizontalPadding;
    public static final float ChipVerticalPadding;
    public static final float IconSize;
    public static final float IconTextSpacing;
    public static final float CornerRadius;

    static {
        // Dp.constructor_impl wraps a plain number as density-independent pixels, so 10 here means
        // 10 dp.
        RowSpacing = Dp.constructor_impl(10);
        ChipHorizontalPadding = Dp.constructor_impl(14);
        ChipVerticalPadding = Dp.constructor_impl(10);
        IconSize = Dp.constructor_impl(18);
        IconTextSpacing = Dp.constructor_impl(8);
        // The corner radius is taken from the shared card token rather than a local number, so
        // changing that token reshapes these chips too.
        CornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
    }

    public final float getRowSpacing_D9Ej5fM() {
        return RowSpacing;
    }

    public final float getChipHorizontalPadding_D9Ej5fM() {
        return ChipHorizontalPadding;
    }

    public final float getChipVerticalPadding_D9Ej5fM() {
        return ChipVerticalPadding;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconTextSpacing_D9Ej5fM() {
        return IconTextSpacing;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }
}
