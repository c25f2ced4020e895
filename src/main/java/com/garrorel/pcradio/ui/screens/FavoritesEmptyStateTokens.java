/*
 * Two fixed sizes for the favorites empty state, a 140 dp illustration and 14 dp of spacing under
 * it, readable as static fields or through the getters on INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FavoritesEmptyStateTokens {

    public static final FavoritesEmptyStateTokens INSTANCE = new FavoritesEmptyStateTokens();

    public static final float IllustrationSize = Dp.constructor_impl(140);
    public static final float IllustrationBottomSpacing = Dp.constructor_impl(14);

    public float getIllustrationBottomSpacing_D9Ej5fM() {
        return IllustrationBottomSpacing;
    }

    public float getIllustrationSize_D9Ej5fM() {
        return IllustrationSize;
    }
}
