/*
 * Holds the measures of the light action chip; its corner radius and flag corner radius are read
 * from the AppCornerRadiusTokens pill and small-flag radii when this class initializes, and the
 * rest are fixed dp values.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class AppLightActionChipTokens {

    public static final AppLightActionChipTokens INSTANCE =
            new AppLightActionChipTokens();
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getPill_D9Ej5fM();
    public static final float MinHeight = Dp.constructor_impl(36);
    /**
     * Content padding is 12 dp horizontally and 4 dp vertically; with the 36 dp minimum height, 4
     * dp on top and bottom leaves 28 dp for content.
     */
    public static final PaddingValues ContentPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(12), Dp.constructor_impl((float) 4));
    public static final float IconSize = Dp.constructor_impl(18);
    /**
     * The compact icon is 14 dp, 4 dp smaller than the 18 dp standard icon.
     */
    public static final float CompactIconSize = Dp.constructor_impl(14);
    /**
     * The flag is 16 by 11 dp, independent of the icon sizes.
     */
    public static final float FlagWidth = Dp.constructor_impl(16);
    public static final float FlagHeight = Dp.constructor_impl(11);
    public static final float FlagCornerRadius = AppCornerRadiusTokens.INSTANCE.getSmallFlag_D9Ej5fM();
    /**
     * Leading spacing is 6 dp and trailing spacing 4 dp, so the two sides differ by 2 dp.
     */
    public static final float LeadingSpacing = Dp.constructor_impl(6);
    public static final float TrailingSpacing = Dp.constructor_impl((float) 4);

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getMinHeight_D9Ej5fM() {
        return MinHeight;
    }

    public final PaddingValues getContentPadding() {
        return ContentPadding;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getCompactIconSize_D9Ej5fM() {
        return CompactIconSize;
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

    public final float getLeadingSpacing_D9Ej5fM() {
        return LeadingSpacing;
    }

    public final float getTrailingSpacing_D9Ej5fM() {
        return TrailingSpacing;
    }
}
