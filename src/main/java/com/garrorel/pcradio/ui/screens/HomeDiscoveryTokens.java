/*
 * Holds layout measurements for the home discovery screen. Most are dp literals. The section
 * spacings are copied from HomeLayoutTokens, and the frequent-genre item spacing from
 * AppSpacingTokens, when this class loads. The getters on INSTANCE return the same static values.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpKt;

import com.garrorel.pcradio.ui.home.HomeLayoutTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class HomeDiscoveryTokens {
    public static final HomeDiscoveryTokens INSTANCE = new HomeDiscoveryTokens();
    public static final float ScreenHorizontalPadding = Dp.constructor_impl((float) 20);
    public static final float HeaderActionEdgePadding = Dp.constructor_impl((float) 18);
    public static final float HeaderBottomPadding = Dp.constructor_impl((float) 12);
    /**
     * SectionSpacing and FeedSectionSpacing read the same HomeLayoutTokens value, so they are
     * equal. To make one differ, its own initializer has to be replaced.
     */
    public static final float SectionSpacing = HomeLayoutTokens.INSTANCE.getSectionSpacing_D9Ej5fM();
    public static final float FeedSectionSpacing = HomeLayoutTokens.INSTANCE.getSectionSpacing_D9Ej5fM();
    public static final float CtaCardTopPadding = Dp.constructor_impl((float) 14);
    public static final float CtaCardPadding = Dp.constructor_impl((float) 18);
    /**
     * HeaderActionEdgePadding, HeaderBottomPadding, HeaderActionStartPadding and
     * CountryChipMaxWidth have no getter in this class and are read only as static fields.
     */
    public static final float HeaderActionStartPadding = Dp.constructor_impl((float) 12);
    public static final float CountryChipMaxWidth = Dp.constructor_impl((float) 112);
    /**
     * This is a DpSize, with width 28 dp and height 20 dp packed into one long. That is why this
     * field and its getter return a long, not a float.
     */
    public static final long CountryActionFlagSize = DpKt.DpSize_YgX7TsA(Dp.constructor_impl((float) 28), Dp.constructor_impl((float) 20));
    public static final float CountryActionSpacing = Dp.constructor_impl((float) 4);
    public static final float GenreArtworkSize = Dp.constructor_impl((float) 28);
    public static final float GenreShimmerWidth = Dp.constructor_impl((float) 144);
    /**
     * It takes the shared content spacing, so it tracks AppSpacingTokens rather than a literal.
     */
    public static final float FrequentGenreItemSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();

    public final long getCountryActionFlagSize_MYxV2XQ() {
        return CountryActionFlagSize;
    }

    public final float getCountryActionSpacing_D9Ej5fM() {
        return CountryActionSpacing;
    }

    public final float getCtaCardPadding_D9Ej5fM() {
        return CtaCardPadding;
    }

    public final float getCtaCardTopPadding_D9Ej5fM() {
        return CtaCardTopPadding;
    }

    public final float getFeedSectionSpacing_D9Ej5fM() {
        return FeedSectionSpacing;
    }

    public final float getFrequentGenreItemSpacing_D9Ej5fM() {
        return FrequentGenreItemSpacing;
    }

    public final float getGenreArtworkSize_D9Ej5fM() {
        return GenreArtworkSize;
    }

    public final float getGenreShimmerWidth_D9Ej5fM() {
        return GenreShimmerWidth;
    }

    public final float getScreenHorizontalPadding_D9Ej5fM() {
        return ScreenHorizontalPadding;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }
}
