/*
 * Holds one spacing constant, 16 dp of vertical padding, which can be read as a static field or
 * through the INSTANCE getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppSearchableFilterListTokens {
    public static final AppSearchableFilterListTokens INSTANCE = new AppSearchableFilterListTokens();
    public static final float EmptyVerticalPadding = Dp.constructor_impl(16);

    public final float getEmptyVerticalPadding_D9Ej5fM() {
        return EmptyVerticalPadding;
    }
}
