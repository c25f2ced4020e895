/*
 * Maps each preferences snapshot to one Boolean for the downstream collector, read through the
 * repository's key.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RetentionUserCountryEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When the key is absent the result is true, so the option reads as on by default.
        downstream.emit(value[repository.retentionUserCountryEnabledKey] ?: true)
    }
}
