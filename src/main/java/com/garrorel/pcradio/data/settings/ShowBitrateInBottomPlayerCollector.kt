/*
 * Maps each preferences snapshot to one Boolean for the downstream collector, read through the
 * repository's key.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowBitrateInBottomPlayerCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key gives true, so the bitrate display is on until a value is stored.
        downstream.emit(value[repository.showBitrateInBottomPlayerKey] ?: true)
    }
}
