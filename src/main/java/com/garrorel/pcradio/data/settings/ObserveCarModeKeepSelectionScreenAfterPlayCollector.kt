/*
 * Maps each preferences snapshot to the keep-selection-screen-after-play flag for the downstream
 * collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveCarModeKeepSelectionScreenAfterPlayCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // An absent key emits true, so the screen is kept by default.
        downstream.emit(value[impl.carModeKeepSelectionScreenAfterPlayKey] ?: true)
    }
}
