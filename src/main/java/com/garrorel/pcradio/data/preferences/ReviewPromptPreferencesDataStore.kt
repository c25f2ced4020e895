/*
 * Stores review prompt preferences in a single shared DataStore named review_prompt_preferences,
 * which is reset to empty preferences if found corrupt.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.reviewPromptPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "review_prompt_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
