/*
 * Turns each Preferences snapshot into the app volume fraction and passes it on, using the key
 * that SettingsRepositoryImpl exposes.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ObserveAppVolumeFractionCollector(
    private val collector: FlowCollector<Float>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A stored 1.4 emits 1.0 and -0.2 emits 0.0; a missing key emits 1.0.
        collector.emit(value[repository.appVolumeFractionKey]?.coerceIn(0f, 1f) ?: 1f)
    }
}
