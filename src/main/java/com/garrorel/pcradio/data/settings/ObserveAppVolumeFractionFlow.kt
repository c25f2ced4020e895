/*
 * Wraps a Preferences flow as a Float volume flow: collecting it collects the upstream and routes
 * each snapshot through ObserveAppVolumeFractionCollector.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ObserveAppVolumeFractionFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        // Each call to collect starts a new upstream collection, and upstream exceptions reach the
        // caller.
        upstream.collect(
            ObserveAppVolumeFractionCollector(
                collector = collector,
                repository = repository
            )
        )
    }
}
