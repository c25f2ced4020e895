/*
 * Fixed sizes for one item in the bottom player's menu grid, each a Dp held as a raw float. The
 * corner radius and icon size are copied from shared theme and icon tokens, so they change with
 * those tokens.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class BottomPlayerMenuGridItemTokens {

    public static final BottomPlayerMenuGridItemTokens INSTANCE = new BottomPlayerMenuGridItemTokens();

    public static final float ItemCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float HorizontalPadding = Dp.constructor_impl(12);
    public static final float VerticalPadding = Dp.constructor_impl(10);
    public static final float IconSize = AppIconVisualTokens.INSTANCE.getMenu_D9Ej5fM();
    public static final float IconTextSpacing = Dp.constructor_impl(10);
    public static final float ItemMinHeight = Dp.constructor_impl(58);

    /**
     * Other token sets read the radius through this getter on INSTANCE; the quick-action buttons
     * take their corner radius from it.
     */
    public final float getItemCornerRadius_D9Ej5fM() { return ItemCornerRadius; }
}
