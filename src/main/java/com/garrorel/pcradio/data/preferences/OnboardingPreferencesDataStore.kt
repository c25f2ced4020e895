/*
 * Binds onboarding preferences to one DataStore per process under onboarding_preferences, falling
 * back to empty preferences whenever the stored file cannot be parsed.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.onboardingPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "onboarding_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
