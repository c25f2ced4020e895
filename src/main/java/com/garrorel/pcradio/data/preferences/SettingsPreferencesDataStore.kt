/*
 * Defines the settings DataStore, which on first access copies four default-country keys from the
 * app's default SharedPreferences file before serving reads.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The migration reads from packageName_preferences, the file PreferenceManager uses by default,
 * copies only the listed keys, and removes them from SharedPreferences once copied.
 */
val Context.settingsPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "settings_preferences",
    corruptionHandler = replaceCorruptPreferences(),
    produceMigrations = { context ->
        listOf(
            SharedPreferencesMigration(
                context = context,
                sharedPreferencesName = "${context.packageName}_preferences",
                keysToMigrate = setOf(
                    "default_country_id",
                    "default_country_name",
                    "default_country_stations",
                    "default_country_flag_url",
                ),
            ),
        )
    },
)
