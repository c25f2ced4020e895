/*
 * Holds fixed dp measures for the context menu; the corner radius and icon size come from the
 * AppCornerRadiusTokens surface radius and the AppIconVisualTokens menu size, read once when this
 * class initializes.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class AppContextMenuTokens {

    public static final AppContextMenuTokens INSTANCE =
            new AppContextMenuTokens();
    public static final float MinWidth = Dp.constructor_impl(220);
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getSurface_D9Ej5fM();
    /**
     * EdgePadding, AnchorGap and ShadowElevation have no getter here and are read only through
     * their static fields.
     */
    public static final float EdgePadding = Dp.constructor_impl(16);
    public static final float AnchorGap = Dp.constructor_impl(4);
    public static final float ShadowElevation = Dp.constructor_impl(8);
    public static final float ItemHorizontalPadding = Dp.constructor_impl(18);
    public static final float ItemVerticalPadding = Dp.constructor_impl(12);
    /**
     * Reads the 22 dp menu size, so changing that token also changes the menu icon.
     */
    public static final float IconSize = AppIconVisualTokens.INSTANCE.getMenu_D9Ej5fM();

    public final float getMinWidth_D9Ej5fM() {
        return MinWidth;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getItemHorizontalPadding_D9Ej5fM() {
        return ItemHorizontalPadding;
    }

    public final float getItemVerticalPadding_D9Ej5fM() {
        return ItemVerticalPadding;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }
}
