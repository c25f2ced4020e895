/*
 * Adapts the preferences stream into a Boolean flow, wrapping each downstream collector in the
 * keep-selection-screen collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveCarModeKeepSelectionScreenAfterPlayFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        // Each collect call starts its own upstream collection.
        upstream.collect(ObserveCarModeKeepSelectionScreenAfterPlayCollector(collector, impl))
    }
}
