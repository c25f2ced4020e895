/*
 * Maps each preferences snapshot to the continue-playback-after-Bluetooth-disconnect flag for the
 * downstream collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveContinuePlaybackAfterBluetoothDisconnectCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // Unlike the car-mode flags, an absent key emits false here.
        downstream.emit(value[impl.continuePlaybackAfterBluetoothDisconnectKey] ?: false)
    }
}
