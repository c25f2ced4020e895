/*
 * Holds the information action button size of 32 and icon size of 18 as plain float dp values, a
 * difference of 14.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppInformationActionTokens {

    public static final AppInformationActionTokens INSTANCE =
            new AppInformationActionTokens();
    public static final float ButtonSize = 32f;
    public static final float IconSize = 18f;

    public final float getButtonSize_D9Ej5fM() {
        return ButtonSize;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }
}
