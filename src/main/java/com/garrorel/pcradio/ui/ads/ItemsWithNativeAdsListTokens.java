/*
 * Holds a single layout constant, a 12 dp column spacing, stored as a raw Dp float and returned
 * through the INSTANCE getter.
 */
package com.garrorel.pcradio.ui.ads;

import androidx.compose.ui.unit.Dp;

public final class ItemsWithNativeAdsListTokens {
    public static final ItemsWithNativeAdsListTokens INSTANCE = new ItemsWithNativeAdsListTokens();
    public static final float ColumnSpacing = Dp.constructor_impl(12);

    public final float getColumnSpacing_D9Ej5fM() {
        return ColumnSpacing;
    }
}
