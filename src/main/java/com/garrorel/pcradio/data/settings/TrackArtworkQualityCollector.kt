/*
 * Maps each preferences snapshot to a TrackArtworkQuality and emits it downstream, one value per
 * snapshot.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

import com.garrorel.pcradio.domain.settings.TrackArtworkQuality

internal class TrackArtworkQualityCollector(
    private val downstream: FlowCollector<TrackArtworkQuality>,
    private val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The raw value is null when the key is absent, and it is passed to fromStorageKey as is.
        val quality = TrackArtworkQuality.fromStorageKey(value[repository.trackArtworkQualityKey])
        downstream.emit(quality)
    }
}
