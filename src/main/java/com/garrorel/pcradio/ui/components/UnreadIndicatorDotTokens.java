/*
 * Holds one dp size, 8dp, for the unread indicator dot, reached through its singleton.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class UnreadIndicatorDotTokens {
    public static final UnreadIndicatorDotTokens INSTANCE = new UnreadIndicatorDotTokens();
    public static final float Size = Dp.constructor_impl(8.0F);

    public final float getSize_D9Ej5fM() {
        return Size;
    }
}
