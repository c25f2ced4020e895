/*
 * Turns the preferences flow into a flow of TrackArtworkQuality. Each collect call starts a new
 * upstream collection wrapped in a TrackArtworkQualityCollector, so collectors share no cached
 * value.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import com.garrorel.pcradio.domain.settings.TrackArtworkQuality

internal class TrackArtworkQualityFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<TrackArtworkQuality> {
    override suspend fun collect(collector: FlowCollector<TrackArtworkQuality>) {
        upstream.collect(TrackArtworkQualityCollector(collector, repository))
    }
}
