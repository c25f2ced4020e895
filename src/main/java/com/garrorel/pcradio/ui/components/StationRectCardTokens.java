/*
 * Holds shared dp and sp sizes for the rectangular station card through a singleton. The grid and
 * the more-card shape tokens read its card corner radius when they initialize. Float fields hold
 * dp values and long fields hold packed sp TextUnit values.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class StationRectCardTokens {
    public static final StationRectCardTokens INSTANCE = new StationRectCardTokens();
    /**
     * Minimum width of a grid cell, for the grid to fit cells to.
     */
    public static final float MinGridCellWidth = Dp.constructor_impl(80.0F);
    /**
     * Both corner radii come from the app theme tokens, so changing the theme's card or compact
     * radius changes these cards too.
     */
    public static final float CardCornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
    public static final float LogoCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float LogoShadowElevation = Dp.constructor_impl(0.0F);
    public static final float ContentPaddingHorizontal = Dp.constructor_impl(4.0F);
    public static final float ContentPaddingTop = Dp.constructor_impl(10.0F);
    public static final float ContentPaddingBottom = Dp.constructor_impl(6.0F);
    public static final float ImageInnerPadding = Dp.constructor_impl(10.0F);
    public static final float TextTopSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
    public static final float TextHorizontalInset;
    /**
     * The two long fields hold packed sp TextUnit values, not dp floats, so they cannot be mixed
     * with the Dp fields.
     */
    public static final long TitleFontSize;
    public static final long TitleLineHeight;
    public static final float LogoPadding;

    static {
        // Static initialization runs in text order, so ContentPaddingHorizontal is already set
        // here. If that field were declared after this block, the inset would read 0.
        TextHorizontalInset = ContentPaddingHorizontal;
        TitleFontSize = TextUnitKt.getSp(12.5);
        // A 12.5sp title on a 16sp line leaves 3.5sp of leading for each line.
        TitleLineHeight = TextUnitKt.getSp(16);
        LogoPadding = Dp.constructor_impl(10.0F);
    }

    public final float getMinGridCellWidth_D9Ej5fM() {
        return MinGridCellWidth;
    }

    public final float getCardCornerRadius_D9Ej5fM() {
        return CardCornerRadius;
    }

    public final float getLogoCornerRadius_D9Ej5fM() {
        return LogoCornerRadius;
    }

    public final float getContentPaddingBottom_D9Ej5fM() {
        return ContentPaddingBottom;
    }

    public final float getTextTopSpacing_D9Ej5fM() {
        return TextTopSpacing;
    }

    public final float getTextHorizontalInset_D9Ej5fM() {
        return TextHorizontalInset;
    }

    public final long getTitleFontSize_XSAIIZE() {
        return TitleFontSize;
    }

    public final long getTitleLineHeight_XSAIIZE() {
        return TitleLineHeight;
    }
}
