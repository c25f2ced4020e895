/*
 * Keeps player widget state in one shared DataStore file named player_widget_state; corrupt
 * contents are discarded and replaced with empty preferences.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.playerWidgetPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "player_widget_state",
    corruptionHandler = replaceCorruptPreferences(),
)
