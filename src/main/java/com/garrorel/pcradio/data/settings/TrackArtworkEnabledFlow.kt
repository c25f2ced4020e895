/*
 * Exposes the track artwork enabled setting as a Boolean flow. Each collect call subscribes to
 * upstream through a new TrackArtworkEnabledCollector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrackArtworkEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TrackArtworkEnabledCollector(collector, repository))
    }
}
