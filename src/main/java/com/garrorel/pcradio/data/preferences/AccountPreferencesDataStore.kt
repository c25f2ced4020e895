/*
 * Exposes one process-wide Preferences DataStore on any Context for account data, backed by the
 * account_preferences file and reset to empty if unreadable.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.accountPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "account_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
