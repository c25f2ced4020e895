/*
 * Offers one lazily opened DataStore for retention preferences in retention_preferences;
 * unreadable data is replaced with empty preferences rather than failing reads.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.retentionPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "retention_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
