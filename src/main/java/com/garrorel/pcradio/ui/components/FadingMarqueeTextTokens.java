/*
 * Default fade edge width of 16 dp and spacing of 24 dp for fading marquee text, each exposed as a
 * static field and as a getter on INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class FadingMarqueeTextTokens {
    public static final FadingMarqueeTextTokens INSTANCE = new FadingMarqueeTextTokens();
    public static final float DefaultEdgeWidth = Dp.constructor_impl(16);
    public static final float DefaultSpacing = Dp.constructor_impl(24);

    public final float getDefaultEdgeWidth_D9Ej5fM() {
        return DefaultEdgeWidth;
    }

    public final float getDefaultSpacing_D9Ej5fM() {
        return DefaultSpacing;
    }
}
