/*
 * Two fixed dp sizes for the empty state of a folder's station list: a 140 dp illustration with 14
 * dp of space below it, each read through a getter on INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FolderStationsEmptyStateTokens {
    public static final FolderStationsEmptyStateTokens INSTANCE = new FolderStationsEmptyStateTokens();
    public static final float IllustrationSize = Dp.constructor_impl((float) 140);
    public static final float IllustrationBottomSpacing = Dp.constructor_impl((float) 14);

    public final float getIllustrationBottomSpacing_D9Ej5fM() {
        return IllustrationBottomSpacing;
    }

    public final float getIllustrationSize_D9Ej5fM() {
        return IllustrationSize;
    }
}
