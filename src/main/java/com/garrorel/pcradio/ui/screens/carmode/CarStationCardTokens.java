/*
 * Sizes the car station card as a singleton of dp floats, most copied from the shared
 * AppSpacingTokens and AppCornerRadiusTokens singletons when this class initializes, so theme
 * values set there carry over to these cards. The card height is derived from the logo size plus
 * the content inset on both sides, and each getter returns its field unchanged.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class CarStationCardTokens {
    public static final CarStationCardTokens INSTANCE = new CarStationCardTokens();
    /**
     * Each theme value is read once through its INSTANCE and stored as a primitive float.
     */
    public static final float VerticalSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    public static final float HorizontalInset = AppSpacingTokens.INSTANCE.getScreenHorizontalPadding_D9Ej5fM();
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
    public static final float LogoCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float ContentInset = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float LogoSize = Dp.constructor_impl(68);
    /**
     * Logo plus twice the inset; with a 16 dp inset, for example, this would be 68 + 32 = 100 dp,
     * and the line has to stay below LogoSize and ContentInset because static fields initialize in
     * declaration order.
     */
    public static final float CardHeight = Dp.constructor_impl(LogoSize + Dp.constructor_impl(ContentInset * 2));
    public static final float FavoriteIconSize = Dp.constructor_impl(32);

    public final float getCardHeight_D9Ej5fM() {
        return CardHeight;
    }

    public final float getContentInset_D9Ej5fM() {
        return ContentInset;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getFavoriteIconSize_D9Ej5fM() {
        return FavoriteIconSize;
    }

    public final float getHorizontalInset_D9Ej5fM() {
        return HorizontalInset;
    }

    public final float getLogoCornerRadius_D9Ej5fM() {
        return LogoCornerRadius;
    }

    public final float getLogoSize_D9Ej5fM() {
        return LogoSize;
    }

    public final float getVerticalSpacing_D9Ej5fM() {
        return VerticalSpacing;
    }
}
