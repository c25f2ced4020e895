/*
 * Fixed dp sizes for the user station form: a 40 dp logo preview with an 8 dp corner radius, 20 dp
 * field icons and 4 dp spacing in the stream section. The values are set in the static
 * initializer, and the getters return the static fields.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class UserStationFormTokens {
    public static final UserStationFormTokens INSTANCE = new UserStationFormTokens();
    public static final float FieldIconSize;
    public static final float LogoPreviewCornerRadius;
    public static final float LogoPreviewSize;
    public static final float StreamSectionSpacing;

    static {
        LogoPreviewSize = Dp.constructor_impl(40);
        FieldIconSize = Dp.constructor_impl(20);
        LogoPreviewCornerRadius = Dp.constructor_impl(8);
        StreamSectionSpacing = Dp.constructor_impl(4);
    }

    public final float getFieldIconSize_D9Ej5fM() {
        return FieldIconSize;
    }

    public final float getLogoPreviewCornerRadius_D9Ej5fM() {
        return LogoPreviewCornerRadius;
    }

    public final float getLogoPreviewSize_D9Ej5fM() {
        return LogoPreviewSize;
    }

    public final float getStreamSectionSpacing_D9Ej5fM() {
        return StreamSectionSpacing;
    }
}
