/*
 * Holds dp sizes for the color swatches of the theme dialog: the swatch edge, the gap between
 * swatches and the border stroke.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class ThemeDialogTokens {
    public static final ThemeDialogTokens INSTANCE = new ThemeDialogTokens();
    public static final float SwatchSize;
    public static final float SwatchSpacing;
    public static final float SwatchBorderWidth;

    public final float getSwatchSize_D9Ej5fM() {
        return SwatchSize;
    }

    public final float getSwatchSpacing_D9Ej5fM() {
        return SwatchSpacing;
    }

    public final float getSwatchBorderWidth_D9Ej5fM() {
        return SwatchBorderWidth;
    }

    static {
        // A 1dp border on a 12dp swatch leaves a 10dp colored center if the border is drawn
        // inside.
        SwatchSize = Dp.constructor_impl(12.0F);
        SwatchSpacing = Dp.constructor_impl(3.0F);
        SwatchBorderWidth = Dp.constructor_impl(1.0F);
    }
}
