/*
 * Holds two fixed dp sizes for the history empty state, reachable as static fields or through
 * getters on the single INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class HistoryEmptyStateTokens {
    public static final HistoryEmptyStateTokens INSTANCE = new HistoryEmptyStateTokens();
    /**
     * 140 dp, with 14 dp of spacing below.
     */
    public static final float IllustrationSize = Dp.constructor_impl((float) 140);
    public static final float IllustrationBottomSpacing = Dp.constructor_impl((float) 14);

    public final float getIllustrationBottomSpacing_D9Ej5fM() {
        return IllustrationBottomSpacing;
    }

    public final float getIllustrationSize_D9Ej5fM() {
        return IllustrationSize;
    }
}
