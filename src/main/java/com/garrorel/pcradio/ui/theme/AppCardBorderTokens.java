/*
 * Defines one card border width of 1dp, readable as a static field or through a getter on the
 * singleton instance.
 */
package com.garrorel.pcradio.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Border tokens for standard card surfaces.
 */
public final class AppCardBorderTokens {
    public static final AppCardBorderTokens INSTANCE = new AppCardBorderTokens();

    public static final float Width = Dp.constructor_impl(1);

    private AppCardBorderTokens() {
    }

    public final float getWidth_D9Ej5fM() {
        return Width;
    }
}
