/*
 * Two constants for the tab scroll hint indicator: a 2 dp elevation and a horizontal offset.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppTabsScrollHintTokens {
    public static final AppTabsScrollHintTokens INSTANCE = new AppTabsScrollHintTokens();
    public static final float IndicatorElevation = Dp.constructor_impl(2);
    /**
     * The offset is negative, -6 dp, and Dp keeps the sign. Applied as an offset, it shifts 6 dp
     * the opposite way from a positive value.
     */
    public static final float IndicatorHorizontalOffset = Dp.constructor_impl(-6);

    public final float getIndicatorElevation_D9Ej5fM() {
        return IndicatorElevation;
    }

    public final float getIndicatorHorizontalOffset_D9Ej5fM() {
        return IndicatorHorizontalOffset;
    }
}
