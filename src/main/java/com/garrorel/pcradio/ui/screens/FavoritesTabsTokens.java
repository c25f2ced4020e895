/*
 * Holds the fixed dp row height, top padding and indicator inset of the favorites tab row as
 * static floats shared through the INSTANCE singleton, with accessors for the first two.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FavoritesTabsTokens {

    public static final FavoritesTabsTokens INSTANCE = new FavoritesTabsTokens();

    public static final float RowHeight = Dp.constructor_impl(46);
    public static final float TopPadding = Dp.constructor_impl(8);
    public static final float IndicatorHorizontalInset = Dp.constructor_impl(16);

    public final float getRowHeight_D9Ej5fM() {
        return RowHeight;
    }

    public final float getTopPadding_D9Ej5fM() {
        return TopPadding;
    }
}
