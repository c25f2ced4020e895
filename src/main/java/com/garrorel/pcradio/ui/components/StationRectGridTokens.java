/*
 * Holds shape and spacing tokens for the station grid cell. Its outline shape reuses the card
 * corner radius from StationRectCardTokens, so cell and card corners stay the same.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public final class StationRectGridTokens {
    public static final StationRectGridTokens INSTANCE = new StationRectGridTokens();
    public static final RoundedCornerShape Shape;
    public static final float LogoTilePadding;
    /**
     * A plain multiplier, not a dp value: 0.94 draws the logo at 94% of its size, so 100dp becomes
     * 94dp.
     */
    public static final float LogoScale = 0.94F;
    public static final float BorderWidth;
    public static final float MenuButtonEndInset;
    public static final float MenuButtonTopInset;

    public final RoundedCornerShape getShape() {
        return Shape;
    }

    public final float getLogoTilePadding_D9Ej5fM() {
        return LogoTilePadding;
    }

    public final float getLogoScale() {
        return LogoScale;
    }

    public final float getBorderWidth_D9Ej5fM() {
        return BorderWidth;
    }

    public final float getMenuButtonEndInset_D9Ej5fM() {
        return MenuButtonEndInset;
    }

    public final float getMenuButtonTopInset_D9Ej5fM() {
        return MenuButtonTopInset;
    }

    static {
        // Reading StationRectCardTokens.INSTANCE here makes that class initialize first, so the
        // card radius is set before the shape is built.
        Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(StationRectCardTokens.INSTANCE.getCardCornerRadius_D9Ej5fM());
        // Zero padding and a zero top inset keep the logo tile and the menu button flush with the
        // cell edges.
        LogoTilePadding = Dp.constructor_impl(0.0F);
        BorderWidth = Dp.constructor_impl(1.0F);
        MenuButtonEndInset = Dp.constructor_impl(4.0F);
        MenuButtonTopInset = Dp.constructor_impl(0.0F);
    }
}
