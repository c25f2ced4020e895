/*
 * Layout sizes for the idle search grid, which shows station cards and genre cards. Only the
 * section spacing comes from the shared spacing scale; the grid gap and every card, logo, artwork,
 * padding and text size are fixed here. All are Dp kept as raw floats and read through INSTANCE or
 * the fields.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class SearchIdleGridTokens {

    public static final float SectionSpacing;
    public static final float GridSpacing;
    public static final float StationCardHeight;
    public static final float StationLogoSize;
    public static final float StationContentPadding;
    public static final float StationTextSpacing;
    public static final float StationTitleToGenreSpacing;
    public static final float GenreCardHeight;
    public static final float GenreArtworkSize;
    public static final float GenreContentPadding;
    public static final float GenreTextSpacing;

    public static final SearchIdleGridTokens INSTANCE = new SearchIdleGridTokens();

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getGridSpacing_D9Ej5fM() {
        return GridSpacing;
    }

    public final float getStationCardHeight_D9Ej5fM() {
        return StationCardHeight;
    }

    public final float getStationLogoSize_D9Ej5fM() {
        return StationLogoSize;
    }

    public final float getStationContentPadding_D9Ej5fM() {
        return StationContentPadding;
    }

    public final float getStationTextSpacing_D9Ej5fM() {
        return StationTextSpacing;
    }

    public final float getStationTitleToGenreSpacing_D9Ej5fM() {
        return StationTitleToGenreSpacing;
    }

    public final float getGenreCardHeight_D9Ej5fM() {
        return GenreCardHeight;
    }

    public final float getGenreArtworkSize_D9Ej5fM() {
        return GenreArtworkSize;
    }

    public final float getGenreContentPadding_D9Ej5fM() {
        return GenreContentPadding;
    }

    public final float getGenreTextSpacing_D9Ej5fM() {
        return GenreTextSpacing;
    }

    static {
        SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
        // The same 8 dp gap as the quick-action grid in RootMoreSheetTokens, though the two are
        // set separately.
        GridSpacing = Dp.constructor_impl((float) 8);
        // If the 10 dp content padding applies above and below, a 52 dp logo needs 52 + 2*10 = 72
        // dp, which fits the 76 dp card with 4 dp to spare.
        StationCardHeight = Dp.constructor_impl((float) 76);
        StationLogoSize = Dp.constructor_impl((float) 52);
        StationContentPadding = Dp.constructor_impl((float) 10);
        StationTextSpacing = Dp.constructor_impl((float) 8);
        StationTitleToGenreSpacing = Dp.constructor_impl((float) 2);
        // Under the same 10 dp padding, 40 dp artwork takes 60 dp of the 64 dp genre card.
        GenreCardHeight = Dp.constructor_impl((float) 64);
        GenreArtworkSize = Dp.constructor_impl((float) 40);
        GenreContentPadding = Dp.constructor_impl((float) 10);
        GenreTextSpacing = Dp.constructor_impl((float) 8);
    }
}
