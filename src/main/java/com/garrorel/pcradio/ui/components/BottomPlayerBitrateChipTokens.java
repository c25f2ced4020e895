/*
 * Size constants for the bitrate chip in the bottom player: padding, border width, a corner radius
 * taken from AppCornerRadiusTokens, and the height and width of its small equalizer graphic.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class BottomPlayerBitrateChipTokens {
    public static final BottomPlayerBitrateChipTokens INSTANCE = new BottomPlayerBitrateChipTokens();
    public static final float HorizontalPadding = Dp.constructor_impl(4);
    public static final float VerticalPadding = Dp.constructor_impl(1);
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float BorderWidth = Dp.constructor_impl(1);
    public static final float EqualizerHeight = Dp.constructor_impl(7);
    /**
     * Only the equalizer width has a getter; the other values are read through the static fields.
     */
    public static final float EqualizerWidth = Dp.constructor_impl(18);

    public final float getEqualizerWidth_D9Ej5fM() {
        return EqualizerWidth;
    }
}
