/*
 * Supplies the single DataStore for location filter preferences; the name
 * location_filters_preferences must stay unique, since two stores on one file conflict.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.locationFiltersPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "location_filters_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
