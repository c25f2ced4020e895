/*
 * Holds the single 8 dp dialog action spacing, exposed as a static field and a getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppDialogActionTokens {

    public static final AppDialogActionTokens INSTANCE =
            new AppDialogActionTokens();
    public static final float Spacing = Dp.constructor_impl(8);

    public final float getSpacing_D9Ej5fM() {
        return Spacing;
    }
}
