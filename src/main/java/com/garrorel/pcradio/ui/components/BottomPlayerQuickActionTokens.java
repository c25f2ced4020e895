/*
 * Sizes and text metrics for the bottom player's quick-action buttons. Dimensions are Dp held as
 * raw floats, and text sizes are packed sp TextUnit longs. The icon size and corner radius are
 * taken from the menu icon token and the menu grid item, so both surfaces change together.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

public final class BottomPlayerQuickActionTokens {

    public static final BottomPlayerQuickActionTokens INSTANCE = new BottomPlayerQuickActionTokens();

    public static final float ButtonHeight = Dp.constructor_impl(48);
    public static final float IconSize = AppIconVisualTokens.INSTANCE.getMenu_D9Ej5fM();
    public static final long TextSize = TextUnitKt.getSp(12);
    public static final long TextLineHeight = TextUnitKt.getSp(14);
    public static final float IconTextSpacing = Dp.constructor_impl(4);
    public static final float CornerRadius;

    static {
        // Reading BottomPlayerMenuGridItemTokens here initializes that class first, so this copies
        // its compact theme corner radius.
        CornerRadius = BottomPlayerMenuGridItemTokens.INSTANCE.getItemCornerRadius_D9Ej5fM();
    }

    public final float getButtonHeight_D9Ej5fM() {
        return ButtonHeight;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconTextSpacing_D9Ej5fM() {
        return IconTextSpacing;
    }

    public final long getTextLineHeight_XSAIIZE() {
        return TextLineHeight;
    }

    public final long getTextSize_XSAIIZE() {
        return TextSize;
    }
}
