/*
 * Defines the dp sizes and spacings for home section titles, including the icon, country flag and
 * chevron next to them, as static values read through the single INSTANCE. Most are fixed
 * literals. Only the title-to-content spacing and the flag corner radius come from shared theme
 * tokens, so those two follow any change there.
 */
package com.garrorel.pcradio.ui.home;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class HomeSectionTitleTokens {
    public static final HomeSectionTitleTokens INSTANCE = new HomeSectionTitleTokens();
    public static final float HorizontalPadding;
    public static final float EndPadding;
    public static final float TrailingActionEndPadding;
    public static final float TitleToContentSpacing;
    public static final float IconSize;
    public static final float TitleToIconSpacing;
    public static final float IconToCountrySpacing;
    public static final float TitleToChevronSpacing;
    public static final float ChevronSize;
    public static final float FlagWidth;
    public static final float FlagHeight;
    public static final float FlagCornerRadius;

    private HomeSectionTitleTokens() {
    }

    static {
        HorizontalPadding = Dp.constructor_impl((float) 20);
        // End padding reuses the horizontal value, so both are 20 dp. This line relies on
        // HorizontalPadding being assigned just above it.
        EndPadding = HorizontalPadding;
        // A narrower 8 dp end inset kept separate from EndPadding, so changing one leaves the
        // other alone.
        TrailingActionEndPadding = Dp.constructor_impl((float) 8);
        TitleToContentSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        // The icon and the flag width are both 18 dp, the flag is 18 by 12, and the chevron is 20
        // dp.
        IconSize = Dp.constructor_impl((float) 18);
        TitleToIconSpacing = Dp.constructor_impl((float) 10);
        IconToCountrySpacing = Dp.constructor_impl((float) 6);
        TitleToChevronSpacing = Dp.constructor_impl((float) 4);
        ChevronSize = Dp.constructor_impl((float) 20);
        FlagWidth = Dp.constructor_impl((float) 18);
        FlagHeight = Dp.constructor_impl((float) 12);
        // The corner radius comes from the shared small flag radius, not a local literal.
        FlagCornerRadius = AppCornerRadiusTokens.INSTANCE.getSmallFlag_D9Ej5fM();
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getEndPadding_D9Ej5fM() {
        return EndPadding;
    }

    public final float getTrailingActionEndPadding_D9Ej5fM() {
        return TrailingActionEndPadding;
    }

    public final float getTitleToContentSpacing_D9Ej5fM() {
        return TitleToContentSpacing;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getTitleToIconSpacing_D9Ej5fM() {
        return TitleToIconSpacing;
    }

    public final float getIconToCountrySpacing_D9Ej5fM() {
        return IconToCountrySpacing;
    }

    public final float getTitleToChevronSpacing_D9Ej5fM() {
        return TitleToChevronSpacing;
    }

    public final float getChevronSize_D9Ej5fM() {
        return ChevronSize;
    }

    public final float getFlagWidth_D9Ej5fM() {
        return FlagWidth;
    }

    public final float getFlagHeight_D9Ej5fM() {
        return FlagHeight;
    }

    public final float getFlagCornerRadius_D9Ej5fM() {
        return FlagCornerRadius;
    }
}
