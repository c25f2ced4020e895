/*
 * Turns each preferences snapshot into the track artwork enabled flag and passes it to the
 * downstream collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class TrackArtworkEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as enabled.
        downstream.emit(value[repository.trackArtworkEnabledKey] ?: true)
    }
}
