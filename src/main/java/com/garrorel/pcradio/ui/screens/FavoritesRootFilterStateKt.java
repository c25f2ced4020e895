/*
 * Provides a FavoritesRootFilterState scoped to the calling composable that survives recomposition
 * and is saved and restored through the state class's own Saver.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;

import kotlin.jvm.functions.Function0;

public abstract class FavoritesRootFilterStateKt {
    public static final FavoritesRootFilterState rememberFavoritesRootFilterState(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(283497331, i, -1, "com.garrorel.pcradio.ui.screens.rememberFavoritesRootFilterState (FavoritesRootFilterState.kt:49)");
        }
        Saver saver = FavoritesRootFilterState.Companion.getSaver();
        // On the first composition the factory lambda is cached in the composer's slot and reused
        // afterwards, so rememberSaveable gets the same function object each time.
        Object it = composer.rememberedValue();
        if (it == Composer.Companion.getEmpty()) {
            it = new Function0<FavoritesRootFilterState>() {
                public final FavoritesRootFilterState invoke() {
                    return new FavoritesRootFilterState(null, null, null, false, null, 31, null);
                }
            };
            composer.updateRememberedValue((Function0) it);
        }
        // The empty input array means the state is never reset by changed keys. The factory builds
        // it once, and it is later restored from saved data when any is available.
        FavoritesRootFilterState favoritesRootFilterState = (FavoritesRootFilterState) RememberSaveableKt.rememberSaveable(new Object[0], (Saver) saver, (Function0) it, composer, 384);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return favoritesRootFilterState;
    }
}
