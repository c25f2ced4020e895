/*
 * Holds the 38 dp size of the filter clear button and the 18 dp size of its icon, a 20 dp
 * difference between them.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppFilterClearButtonTokens {

    public static final AppFilterClearButtonTokens INSTANCE =
            new AppFilterClearButtonTokens();
    public static final float Size = Dp.constructor_impl(38);
    public static final float IconSize = Dp.constructor_impl(18);

    public final float getSize_D9Ej5fM() {
        return Size;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }
}
