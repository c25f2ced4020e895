/*
 * Fixed look of a country flag: a 36 by 24 dp box, corners from the app's flag corner-radius
 * token, a 1 dp border and a 22 dp placeholder icon. Each value is a static field with a matching
 * getter on the shared INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpKt;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class CountryFlagTokens {
    public static final CountryFlagTokens INSTANCE = new CountryFlagTokens();
    public static final float BorderWidth = Dp.constructor_impl(1);
    public static final float PlaceholderIconSize = Dp.constructor_impl(22);
    /**
     * The radius is read from AppCornerRadiusTokens when this class initializes, so a change to
     * that token reshapes every flag.
     */
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getFlag_D9Ej5fM());
    /**
     * Width and height are packed into one long as a Compose DpSize. FilterOptionArtworkTokens
     * reads the width from it.
     */
    public static final long Size = DpKt.DpSize_YgX7TsA(Dp.constructor_impl(36), Dp.constructor_impl(24));

    public final RoundedCornerShape getShape() {
        return Shape;
    }

    public final long getSize_MYxV2XQ() {
        return Size;
    }

    public final float getBorderWidth_D9Ej5fM() {
        return BorderWidth;
    }

    public final float getPlaceholderIconSize_D9Ej5fM() {
        return PlaceholderIconSize;
    }
}
