/*
 * Defines layout tokens for a station card, mixing fixed dp values with values taken from
 * ListEntryCardTokens and AppCornerRadiusTokens, and builds rounded shapes from the shared corner
 * radius. Static initialization runs from top to bottom, so each derived value reads fields that
 * were already set above it.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class StationCardTokens {
    public static final StationCardTokens INSTANCE = new StationCardTokens();
    public static final float HorizontalPadding = Dp.constructor_impl((float) 16);
    public static final float VerticalPadding = ListEntryCardTokens.INSTANCE.getItemVerticalPadding_D9Ej5fM();
    public static final float MinHeight = Dp.constructor_impl((float) 60);
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    /**
     * Shape and LogoShape are two separate shape objects built from the same CornerRadius.
     */
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(CornerRadius);
    /**
     * LogoPadding, LogoHeight, LogoShape and FavoriteIconHorizontalOffset have no getters and are
     * read as static fields.
     */
    public static final float LogoPadding;
    public static final float LogoHeight;
    public static final androidx.compose.foundation.shape.RoundedCornerShape LogoShape;
    public static final float FavoriteIconHorizontalOffset;

     static {
        float f = 6;
        LogoPadding = Dp.constructor_impl(f);
        // The logo height fits inside the minimum card height after padding on both sides: 60 − 6
        // − 6 = 48 dp.
        LogoHeight = Dp.constructor_impl(Dp.constructor_impl(MinHeight - LogoPadding) - LogoPadding);
        LogoShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(CornerRadius);
        FavoriteIconHorizontalOffset = Dp.constructor_impl(f);
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final RoundedCornerShape getShape() {
        return Shape;
    }

}
