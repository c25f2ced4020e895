/*
 * Adapts the preferences stream into a Boolean flow through the
 * continue-playback-after-Bluetooth-disconnect collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveContinuePlaybackAfterBluetoothDisconnectFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        // Each collect call starts its own upstream collection, and snapshots pass through without
        // any duplicate filtering.
        upstream.collect(ObserveContinuePlaybackAfterBluetoothDisconnectCollector(collector, impl))
    }
}
