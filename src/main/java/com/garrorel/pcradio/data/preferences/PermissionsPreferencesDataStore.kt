/*
 * Makes the permissions preferences DataStore reachable from any Context as one instance, stored
 * in permissions_preferences and emptied on corruption.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.permissionsPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "permissions_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
