/*
 * Exposes whether the full-screen player visualizer is shown, collecting preference snapshots
 * through a FullScreenPlayerVisualizerFlowCollector created anew for each downstream collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FullScreenPlayerVisualizerFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FullScreenPlayerVisualizerFlowCollector(collector, repository))
    }
}
