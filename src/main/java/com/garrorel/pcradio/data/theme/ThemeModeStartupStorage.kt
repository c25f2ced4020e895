/*
 * Keeps a SharedPreferences copy of the theme mode that can be read without collecting a flow.
 */
package com.garrorel.pcradio.data.theme

import android.content.SharedPreferences

import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.domain.theme.ThemeModeSerializer

class ThemeModeStartupStorage(
    private val preferences: SharedPreferences,
) {
    /**
     * It has the same key name as the DataStore entry, but it lives in a separate store.
     */
    private val key = "theme_mode"

    fun persistThemeMode(mode: ThemeMode) {
        // `apply()` writes to disk asynchronously and does not report failure.
        preferences.edit().putString(key, ThemeModeSerializer.toPreference(mode)).apply()
    }

    fun readThemeMode(): ThemeMode {
        return ThemeModeSerializer.fromPreference(preferences.getString(key, null))
    }
}
