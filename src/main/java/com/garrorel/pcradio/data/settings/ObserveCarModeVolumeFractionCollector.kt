/*
 * Forwards the stored car-mode volume fraction from each preferences snapshot to the downstream
 * collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveCarModeVolumeFractionCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<kotlin.Float?>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // No default is applied here, so an absent key is emitted as null.
        downstream.emit(value[impl.carModeVolumeFractionKey])
    }
}
