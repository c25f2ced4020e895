/*
 * Wraps a Preferences flow as a Boolean flow: collecting it collects the upstream and routes each
 * snapshot through ObserveAlwaysRetryStationStreamsCollector.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ObserveAlwaysRetryStationStreamsFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call to collect starts a new upstream collection, and upstream exceptions reach the
        // caller.
        upstream.collect(
            ObserveAlwaysRetryStationStreamsCollector(
                collector = collector,
                repository = repository
            )
        )
    }
}
