/*
 * Maps each preferences snapshot to the background artwork effect flag for the downstream
 * collector.
 */
package com.garrorel.pcradio.data.settings

internal class ObserveCarModeBackgroundArtworkEffectEnabledCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val impl: SettingsRepositoryImpl,
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // An absent key emits true, so the effect starts out enabled.
        downstream.emit(value[impl.carModeBackgroundArtworkEffectEnabledKey] ?: true)
    }
}
