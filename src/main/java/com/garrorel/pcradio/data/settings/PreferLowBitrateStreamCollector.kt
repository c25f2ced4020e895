/*
 * Turns each Preferences snapshot into one Boolean and passes it downstream, reading the value
 * under the repository's low-bitrate key.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferLowBitrateStreamCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key yields false, so an unset preference reads as off.
        downstream.emit(value[repository.preferLowBitrateStreamKey] ?: false)
    }
}
