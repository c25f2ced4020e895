package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

// Falls back to empty preferences when the store can't be read; other errors are rethrown.
internal suspend fun FlowCollector<Preferences>.emitEmptyPreferencesOnIoError(e: Throwable) {
    if (e is IOException) {
        // Downstream readers then see absent keys, e.g. the artwork flag reads true.
        emit(emptyPreferences())
    } else {
        throw e
    }
}
