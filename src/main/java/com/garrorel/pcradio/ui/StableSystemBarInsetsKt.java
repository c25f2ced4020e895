/*
 * Works out the top padding, in dp, to leave for the status bar in a composable. It prefers the
 * root view's status-bar inset, read whether or not the bars are showing, and otherwise falls back
 * to the padding Compose reports for the current status bar insets.
 */
package com.garrorel.pcradio.ui;

import android.view.View;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsKt;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class StableSystemBarInsetsKt {
    public static final float rememberStableStatusBarPadding(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(939462284, $changed, -1, "com.garrorel.pcradio.ui.rememberStableStatusBarPadding (StableSystemBarInsets.kt:16)");
        }
        View view = (View) $composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
        Density density = (Density) $composer.consume(CompositionLocalsKt.getLocalDensity());
        // Fallback value is the top edge of Compose's status bar insets turned into padding. It is
        // used whenever the root insets give no positive top.
        float topPadding = WindowInsetsKt.asPaddingValues(WindowInsets_androidKt.getStatusBars(WindowInsets.Companion_2, $composer, 6), $composer, 0).calculateTopPadding_D9Ej5fM();
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
        // Status bar insets are read ignoring visibility so the padding stays stable while bars hide
        Insets statusBarInsets = rootInsets == null ? null : rootInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars());
        int insetTop = statusBarInsets != null ? statusBarInsets.top : 0;
        // A positive pixel inset is converted with the current density, e.g. 72 px at density 3
        // gives 24 dp. A null root insets object or a zero top selects the fallback instead.
        float stablePadding = insetTop > 0 ? density.toDp_u2uoSUM(insetTop) : topPadding;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return stablePadding;
    }
}
