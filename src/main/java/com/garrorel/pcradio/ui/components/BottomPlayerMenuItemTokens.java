/*
 * Defines fixed sizing values for a bottom player menu item, all set once in the static
 * initializer: dp paddings, icon and container sizes, sp text size and line height, and a corner
 * radius copied from the shared card radius.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class BottomPlayerMenuItemTokens {
    public static final BottomPlayerMenuItemTokens INSTANCE = new BottomPlayerMenuItemTokens();
    public static final float HorizontalPadding;
    public static final float VerticalPadding;
    public static final float IconSize;
    public static final float IconTextSpacing;
    /**
     * Text units are packed into a long, so these two fields and their getters use long rather
     * than float.
     */
    public static final long TextSize;
    public static final long TextLineHeight;
    public static final float IconContainerSize;
    public static final float ItemCornerRadius;

    static {
        // The value 12 is reused so the vertical padding and the icon-to-text spacing stay equal,
        // and changing it changes both.
        int i2 = 12;
        int i3 = 34;
        HorizontalPadding = Dp.constructor_impl(14);
        VerticalPadding = Dp.constructor_impl(i2);
        IconSize = Dp.constructor_impl(20);
        IconTextSpacing = Dp.constructor_impl(i2);
        TextSize = TextUnitKt.getSp(14);
        TextLineHeight = TextUnitKt.getSp(19);
        IconContainerSize = Dp.constructor_impl(i3);
        ItemCornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
    }

    public final long getTextSize_XSAIIZE() {
        return TextSize;
    }

    public final long getTextLineHeight_XSAIIZE() {
        return TextLineHeight;
    }
}
