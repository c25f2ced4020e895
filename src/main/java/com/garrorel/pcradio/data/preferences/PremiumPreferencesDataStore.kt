/*
 * Exposes the premium preferences DataStore as one process-wide instance over premium_preferences,
 * so every caller reads and writes the same file.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.premiumPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "premium_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
