/*
 * Holds fixed dp sizes for the popular-genres section of the home screen as static floats, shared
 * through the INSTANCE singleton with one accessor.
 */
package com.garrorel.pcradio.ui.home;

import androidx.compose.ui.unit.Dp;

public final class HomePopularGenresTokens {

    public static final HomePopularGenresTokens INSTANCE = new HomePopularGenresTokens();

    public static final float TitleTopPadding = Dp.constructor_impl(10);
    public static final float TitleBottomPadding = Dp.constructor_impl(8);
    public static final float LoadingChipHeight = Dp.constructor_impl(32);

    public final float getLoadingChipHeight_D9Ej5fM() {
        return LoadingChipHeight;
    }
}
