/*
 * Builds the theme's Material 3 shape set from corner radius tokens: small uses Compact (8dp),
 * medium and large use Card (12dp), and extra large uses Surface (20dp).
 */
package com.garrorel.pcradio.ui.theme;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.Shapes;

public abstract class ShapeKt {
    /**
     * The leading null together with the trailing mask of 1 leaves extra small at its default.
     */
    public static final Shapes AppShapes = new Shapes(null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM()), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM()), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM()), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getSurface_D9Ej5fM()), 1, null);

    public static final Shapes getAppShapes() {
        return AppShapes;
    }
}
