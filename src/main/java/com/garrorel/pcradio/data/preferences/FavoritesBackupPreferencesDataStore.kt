/*
 * Gives each Context access to the one shared DataStore holding favorites backup preferences,
 * whose corrupt file is swapped for empty preferences.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.favoritesBackupPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "favorites_backup_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
