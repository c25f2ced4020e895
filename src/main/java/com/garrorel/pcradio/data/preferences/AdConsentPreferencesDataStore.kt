/*
 * Provides a single lazily created Preferences DataStore for ad consent values in
 * ad_consent_preferences, replaced by empty preferences when the file is corrupt.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.adConsentPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "ad_consent_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
