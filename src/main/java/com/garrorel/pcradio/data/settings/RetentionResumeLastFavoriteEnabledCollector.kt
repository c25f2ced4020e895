/*
 * Maps each preferences snapshot to one Boolean for the downstream collector, using the key that
 * the repository exposes.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RetentionResumeLastFavoriteEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key gives true, so the option counts as on until a value is stored.
        downstream.emit(value[repository.retentionResumeLastFavoriteEnabledKey] ?: true)
    }
}
