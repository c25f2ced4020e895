/*
 * Maps each Preferences snapshot from the source flow to a SoundLibraryMode and emits it, so every
 * emission upstream produces one mode downstream.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundLibraryModeFlow(
    private val source: Flow<Preferences>,
    private val settings: SettingsRepositoryImpl
) : Flow<SoundLibraryMode> {
    override suspend fun collect(collector: FlowCollector<SoundLibraryMode>) {
        source.collect { prefs ->
            val rawValue = prefs[settings.soundLibraryModeKey]
            // rawValue is null when the key was never written, and that null is passed straight to
            // fromStorageKey, which decides the fallback.
            val selection = SoundLibraryMode.fromStorageKey(rawValue)
            collector.emit(selection)
        }
    }
}
