/*
 * Holds a single 2 dp vertical padding value, readable as a static field or through the getter on
 * the shared instance.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class StationShimmerTokens {
    public static final StationShimmerTokens INSTANCE = new StationShimmerTokens();
    public static final float VerticalPadding;

    static {
        VerticalPadding = Dp.constructor_impl(2);
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }
}
