/*
 * Turns each collection of preference snapshots into a stream of the saved default country, or
 * null, by passing upstream values through a DefaultCountryFlowCollector made for that collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.DefaultCountry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultCountryFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<DefaultCountry?> {
    override suspend fun collect(collector: FlowCollector<DefaultCountry?>) {
        upstream.collect(DefaultCountryFlowCollector(collector, repository))
    }
}
