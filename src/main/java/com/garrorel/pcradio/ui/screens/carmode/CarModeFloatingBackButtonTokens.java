/*
 * Dp sizes for the car-mode floating back button, set as field initializers: an 80 dp button
 * holding a 40 dp icon, half its size, with 16 dp of screen padding and 8 dp of shadow elevation.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.ui.unit.Dp;

public final class CarModeFloatingBackButtonTokens {
    public static final CarModeFloatingBackButtonTokens INSTANCE = new CarModeFloatingBackButtonTokens();
    public static final float ButtonSize = Dp.constructor_impl(80);
    public static final float IconSize = Dp.constructor_impl(40);
    public static final float ScreenPadding = Dp.constructor_impl(16);
    public static final float ShadowElevation = Dp.constructor_impl(8);

    public final float getButtonSize_D9Ej5fM() {
        return ButtonSize;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getScreenPadding_D9Ej5fM() {
        return ScreenPadding;
    }

    public final float getShadowElevation_D9Ej5fM() {
        return ShadowElevation;
    }
}
