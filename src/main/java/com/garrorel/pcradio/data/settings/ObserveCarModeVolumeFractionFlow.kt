/*
 * Adapts the preferences stream into a nullable Float flow through the volume fraction collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveCarModeVolumeFractionFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.Flow<Float?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Float?>) {
        // Each collect call starts its own upstream collection.
        upstream.collect(ObserveCarModeVolumeFractionCollector(collector, impl))
    }
}
