/*
 * Stores the theme mode in DataStore under "theme_mode" and copies each value into
 * `ThemeModeStartupStorage`, so the SharedPreferences copy tracks what DataStore holds.
 */
package com.garrorel.pcradio.data.theme

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.domain.theme.ThemeModeRepository
import com.garrorel.pcradio.domain.theme.ThemeModeSerializer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ThemeModeRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val startupStorage: ThemeModeStartupStorage,
) : ThemeModeRepository {

    private val themeModeKey = stringPreferencesKey("theme_mode")

    /**
     * Every emission is mirrored, including whatever `fromPreference` yields for a missing key.
     * The copy therefore only happens while someone collects this flow.
     */
    override fun observeThemeMode(): Flow<ThemeMode> =
        dataStore.data.map { prefs ->
            ThemeModeSerializer.fromPreference(prefs[themeModeKey])
        }.onEach { startupStorage.persistThemeMode(it) }

    override suspend fun setThemeMode(mode: ThemeMode) {
        dataStore.edit { prefs ->
            prefs[themeModeKey] = ThemeModeSerializer.toPreference(mode)
        }
        // This runs only after the edit completes, so a failed edit leaves the mirror unchanged.
        startupStorage.persistThemeMode(mode)
    }
}
