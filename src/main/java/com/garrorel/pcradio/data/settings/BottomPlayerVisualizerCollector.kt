/*
 * Turns each Preferences snapshot into the visualizer Boolean and forwards it to the wrapped
 * collector, once per snapshot even when unchanged.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BottomPlayerVisualizerCollector(private val collector: FlowCollector<Boolean>, private val repository: SettingsRepositoryImpl) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key gives true, so the visualizer shows by default.
        val showVisualizer = value[repository.showBottomPlayerVisualizerKey] ?: true

        collector.emit(showVisualizer)
    }

}
