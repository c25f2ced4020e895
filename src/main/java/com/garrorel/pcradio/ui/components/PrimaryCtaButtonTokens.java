/*
 * Holds a single maximum width, 300 dp, for a primary call-to-action button, reachable as a static
 * field or through the INSTANCE getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class PrimaryCtaButtonTokens {
    public static final PrimaryCtaButtonTokens INSTANCE = new PrimaryCtaButtonTokens();
    public static final float MaxWidth = Dp.constructor_impl(300);

    public final float getMaxWidth_D9Ej5fM() {
        return MaxWidth;
       }
}
