/*
 * Reports, from composition, whether the on-screen keyboard is showing by checking that the IME
 * bottom inset is above zero. The check lives in a derived state remembered across recompositions,
 * so the caller recomposes only when the answer flips, not on every inset change.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public abstract class SearchKeyboardVisibilityKt {
    private static final boolean readKeyboardVisible(State<Boolean> state) {
        return ((Boolean) state.getValue()).booleanValue();
       }

    public static final boolean rememberSearchKeyboardVisible(WindowInsets ime, Composer composer, int changed, int defaults) {
        // When the lowest bit of defaults is set, the caller omitted ime, so the platform IME
        // insets are used instead.
        if ((defaults & 1) != 0) {
            ime = WindowInsets_androidKt.getIme(WindowInsets.Companion, composer, 6);
           }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1070329936, changed, -1, "com.garrorel.pcradio.ui.components.rememberSearchKeyboardVisible (SearchKeyboardVisibility.kt:12)");
           }
        Density density = (Density) composer.consume(CompositionLocalsKt.getLocalDensity());
        // Recreate the derived state when the insets or the density change
        boolean insetsChanged = ((changed & 14 ^ 6) > 4 && composer.changed(ime)) || (changed & 6) == 4;
        // The non-short-circuit | makes composer.changed(density) run on every pass, so the
        // density is still compared and stored even when the insets already changed.
        boolean invalid = composer.changed(density) | insetsChanged;
        Object value = composer.rememberedValue();
        if (invalid || value == Composer.Companion.getEmpty()) {
            WindowInsets insets = ime;
            // For example, a bottom inset of 0 px gives false; when it rises to, say, 300 px, the
            // derived value becomes true.
            value = SnapshotStateKt.derivedStateOf(() -> insets.getBottom(density) > 0);
            composer.updateRememberedValue(value);
           }
        boolean rememberedValue = readKeyboardVisible((State) value);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
           }
        return rememberedValue;
       }
}
