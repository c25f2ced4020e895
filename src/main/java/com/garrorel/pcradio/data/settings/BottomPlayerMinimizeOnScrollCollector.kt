/*
 * Turns each Preferences snapshot into the minimize-on-scroll Boolean and forwards it to the
 * wrapped collector, repeating values without filtering duplicates.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BottomPlayerMinimizeOnScrollCollector(private val collector: FlowCollector<Boolean>, private val repository: SettingsRepositoryImpl) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key gives false, so minimizing starts off.
        val enabled = value[repository.bottomPlayerMinimizeOnScrollKey] ?: false

        collector.emit(enabled)
    }

}
