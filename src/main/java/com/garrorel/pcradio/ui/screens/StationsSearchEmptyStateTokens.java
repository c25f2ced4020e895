/*
 * Dp sizes for the stations search empty state: a 156 dp illustration, 14 dp of spacing below it
 * and 20 dp of top padding. They are set once in the static initializer and returned unchanged by
 * the INSTANCE getters.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class StationsSearchEmptyStateTokens {
    public static final StationsSearchEmptyStateTokens INSTANCE = new StationsSearchEmptyStateTokens();
    public static final float IllustrationBottomSpacing;
    public static final float IllustrationSize;
    public static final float TopPadding;

    static {
        IllustrationSize = Dp.constructor_impl(156);
        IllustrationBottomSpacing = Dp.constructor_impl(14);
        TopPadding = Dp.constructor_impl(20);
    }

    public final float getIllustrationBottomSpacing_D9Ej5fM() {
        return IllustrationBottomSpacing;
    }

    public final float getIllustrationSize_D9Ej5fM() {
        return IllustrationSize;
    }

    public final float getTopPadding_D9Ej5fM() {
        return TopPadding;
    }
}
