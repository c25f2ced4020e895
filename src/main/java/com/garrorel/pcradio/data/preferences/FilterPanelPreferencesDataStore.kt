/*
 * Declares the shared filter panel Preferences DataStore in file filter_panel_preferences; a
 * corrupt file loses its stored values and restarts empty.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.filterPanelPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "filter_panel_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
