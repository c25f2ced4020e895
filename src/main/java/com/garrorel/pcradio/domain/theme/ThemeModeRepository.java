/*
 * Exposes the theme mode as a Flow to observe, plus a suspending setter that takes the new mode.
 */
package com.garrorel.pcradio.domain.theme;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ThemeModeRepository {
    Flow<ThemeMode> observeThemeMode();

    Object setThemeMode(ThemeMode themeMode, Continuation<? super Unit> continuation);
}
