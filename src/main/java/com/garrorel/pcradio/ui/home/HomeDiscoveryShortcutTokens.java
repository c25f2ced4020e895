/*
 * Holds the dp sizes for home discovery shortcut cards as static values read through the single
 * INSTANCE; the content padding is derived from shared spacing tokens when the class loads.
 */
package com.garrorel.pcradio.ui.home;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class HomeDiscoveryShortcutTokens {
    public static final HomeDiscoveryShortcutTokens INSTANCE = new HomeDiscoveryShortcutTokens();
    public static final float IconSize = Dp.constructor_impl((float) 32);
    public static final float MinCardHeight = Dp.constructor_impl((float) 64);
    public static final float HorizontalContentPadding;
    public static final PaddingValues ContentPadding;
    public static final float TwoColumnMinWidth;

    private HomeDiscoveryShortcutTokens() {
    }

    static {
        AppSpacingTokens spacingTokens = AppSpacingTokens.INSTANCE;
        // Sum of the content and element spacing tokens; for example, 12 and 8 would give 20. It
        // must be assigned before ContentPadding, which is built from it.
        HorizontalContentPadding = Dp.constructor_impl(spacingTokens.getContent_D9Ej5fM() + spacingTokens.getElement_D9Ej5fM());
        // Single-value PaddingValues, so all four sides get the same HorizontalContentPadding.
        ContentPadding = PaddingKt.PaddingValues_0680j_4(HorizontalContentPadding);
        TwoColumnMinWidth = Dp.constructor_impl((float) 280);
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getMinCardHeight_D9Ej5fM() {
        return MinCardHeight;
    }

    public final float getHorizontalContentPadding_D9Ej5fM() {
        return HorizontalContentPadding;
    }

    public final PaddingValues getContentPadding() {
        return ContentPadding;
    }

    public final float getTwoColumnMinWidth_D9Ej5fM() {
        return TwoColumnMinWidth;
    }
}
