/*
 * Maps each preferences snapshot to the visualizer flag, emitting true when the key holds no
 * value, so the visualizer stays on until turned off.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FullScreenPlayerVisualizerFlowCollector(
    val collector: FlowCollector<Boolean>,
    val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[repository.showFullScreenPlayerVisualizerKey] ?: true)
    }
}
