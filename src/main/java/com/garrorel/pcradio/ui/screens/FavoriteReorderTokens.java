/*
 * Sizes for the favorites reorder handle, a 16 dp icon and a 44 dp touch area, as static fields
 * and as getters on INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FavoriteReorderTokens {

    public static final FavoriteReorderTokens INSTANCE = new FavoriteReorderTokens();

    public static final float HandleIconSize = Dp.constructor_impl(16);
    public static final float HandleTouchSize = Dp.constructor_impl(44);

    public float getHandleIconSize_D9Ej5fM() {
        return HandleIconSize;
    }

    public float getHandleTouchSize_D9Ej5fM() {
        return HandleTouchSize;
    }
}
