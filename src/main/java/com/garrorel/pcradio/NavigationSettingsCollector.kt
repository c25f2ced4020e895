/*
 * Forwards the adaptive-navigation flag from each emitted station navigation source settings value
 * to the playback navigation context repository, ignoring the other fields.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.data.player.PlaybackNavigationContextRepositoryImpl
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings

import kotlinx.coroutines.flow.FlowCollector

class NavigationSettingsCollector(
    private val contexts: PlaybackNavigationContextRepositoryImpl
) : FlowCollector<StationNavigationSourceSettings> {
    override suspend fun emit(value: StationNavigationSourceSettings) {
        contexts.setAdaptiveEnabled(value.isAdaptiveEnabled)
    }
}
