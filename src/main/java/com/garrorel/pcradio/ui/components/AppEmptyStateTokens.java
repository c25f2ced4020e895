/*
 * Supplies the empty-state message color and text style from the current MaterialTheme, so both
 * follow theme changes instead of being fixed constants. Each getter takes the Composer and so can
 * only be read during composition, reading onSurfaceVariant and bodyMedium respectively.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.TextStyle;

public final class AppEmptyStateTokens {

    public static final AppEmptyStateTokens INSTANCE =
            new AppEmptyStateTokens();

    /**
     * Returns the color as a packed long, as Compose colors are, inside trace start and end calls
     * that run only while tracing is active.
     */
    public final long getMessageColor(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1417664387, changed, -1, "com.garrorel.pcradio.ui.components.AppEmptyStateTokens.<get-MessageColor> (AppEmptyStateTokens.kt:9)");
        }
        long onSurfaceVariant_0d7_KjU = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return onSurfaceVariant_0d7_KjU;
    }

    /**
     * Returns the theme's bodyMedium TextStyle object as is.
     */
    public final TextStyle getMessageTextStyle(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(383603804, changed, -1, "com.garrorel.pcradio.ui.components.AppEmptyStateTokens.<get-MessageTextStyle> (AppEmptyStateTokens.kt:12)");
        }
        TextStyle bodyMedium = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBodyMedium();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return bodyMedium;
    }
}
