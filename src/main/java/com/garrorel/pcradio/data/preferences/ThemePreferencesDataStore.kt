/*
 * Declares the theme preferences DataStore on Context. On first access it copies only the
 * theme_mode key from the app's default shared preferences file, and replaceCorruptPreferences
 * handles unreadable data.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context

import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.preferencesDataStore

internal val Context.themePreferencesDataStore by preferencesDataStore(
    name = "theme_preferences",
    corruptionHandler = replaceCorruptPreferences(),
    produceMigrations = { context ->
        listOf(
            SharedPreferencesMigration(
                context = context,
                sharedPreferencesName = context.packageName + "_preferences",
                keysToMigrate = setOf("theme_mode"),
            ),
        )
    },
)
