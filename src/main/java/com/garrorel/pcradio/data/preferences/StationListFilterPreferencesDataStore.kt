/*
 * Exposes the one shared DataStore for station list filter preferences in
 * station_list_filter_preferences, whose corrupt contents are replaced with empty preferences.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.stationListFilterPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "station_list_filter_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
