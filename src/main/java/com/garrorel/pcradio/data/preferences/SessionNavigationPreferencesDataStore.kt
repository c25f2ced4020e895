/*
 * Provides the one DataStore for session navigation preferences under
 * session_navigation_preferences, reset to empty so reads keep working after file corruption.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.sessionNavigationPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "session_navigation_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
