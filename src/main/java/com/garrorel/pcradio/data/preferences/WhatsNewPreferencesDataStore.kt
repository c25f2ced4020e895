/*
 * Declares the what's-new preferences DataStore on Context, with corrupt data handled by
 * replaceCorruptPreferences.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

internal val Context.whatsNewPreferencesDataStore by preferencesDataStore(
    name = "whats_new_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
