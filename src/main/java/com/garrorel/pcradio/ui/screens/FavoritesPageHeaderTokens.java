/*
 * Fixed dp paddings for the favorites page header, exposed as static floats and as getters on
 * INSTANCE: 20 horizontally, 4 at the top in the compact case, and 8 below.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FavoritesPageHeaderTokens {
    public static final FavoritesPageHeaderTokens INSTANCE = new FavoritesPageHeaderTokens();
    public static final float HorizontalPadding = Dp.constructor_impl((float) 20);
    public static final float CompactTopPadding = Dp.constructor_impl((float) 4);
    public static final float BottomPadding = Dp.constructor_impl((float) 8);

    public final float getBottomPadding_D9Ej5fM() {
        return BottomPadding;
    }

    public final float getCompactTopPadding_D9Ej5fM() {
        return CompactTopPadding;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }
}
