/*
 * Adapts the preferences stream into a Boolean flow by wrapping each downstream collector in the
 * matching artwork effect collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveCarModeBackgroundArtworkEffectEnabledFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        // Each collect call starts its own upstream collection, and nothing filters out repeated
        // values.
        upstream.collect(ObserveCarModeBackgroundArtworkEffectEnabledCollector(collector, impl))
    }
}
