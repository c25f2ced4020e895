/*
 * Collects the fixed dimensions of the player's station carousel as dp values stored in plain
 * floats, shared through the INSTANCE singleton and read through one accessor per exposed field.
 * The corner radius is not a literal; it is copied from the app-wide compact radius token when
 * this class initializes.
 */
package com.garrorel.pcradio.ui.player;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class PlayerStationCarouselTokens {

    public static final PlayerStationCarouselTokens INSTANCE = new PlayerStationCarouselTokens();

    public static final float CarouselMinHeight = Dp.constructor_impl(98);
    public static final float CardWidth = Dp.constructor_impl(70);
    /**
     * A 66 dp logo tile inside a 70 dp card leaves 4 dp of the card width spare, so raising this
     * past CardWidth makes the tile wider than its card.
     */
    public static final float LogoTileSize = Dp.constructor_impl(66);
    /**
     * Read once at class initialization, so it follows the theme's compact radius but does not
     * change after that.
     */
    public static final float CardCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float CardSpacing = Dp.constructor_impl(2);
    public static final float HorizontalContentPadding = Dp.constructor_impl(10);
    public static final float TitleBottomSpacing = Dp.constructor_impl(12);
    public static final float LogoTextSpacing = Dp.constructor_impl(5);
    public static final float LoadingItemHeight = Dp.constructor_impl(96);

    public final float getCardCornerRadius_D9Ej5fM() {
        return CardCornerRadius;
    }

    public final float getCardSpacing_D9Ej5fM() {
        return CardSpacing;
    }

    public final float getCardWidth_D9Ej5fM() {
        return CardWidth;
    }

    public final float getCarouselMinHeight_D9Ej5fM() {
        return CarouselMinHeight;
    }

    public final float getHorizontalContentPadding_D9Ej5fM() {
        return HorizontalContentPadding;
    }

    public final float getLogoTextSpacing_D9Ej5fM() {
        return LogoTextSpacing;
    }

    public final float getLogoTileSize_D9Ej5fM() {
        return LogoTileSize;
    }

    public final float getTitleBottomSpacing_D9Ej5fM() {
        return TitleBottomSpacing;
    }
}
