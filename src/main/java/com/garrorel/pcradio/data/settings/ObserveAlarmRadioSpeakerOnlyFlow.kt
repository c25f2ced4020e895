/*
 * Wraps a Preferences flow as a Boolean flow: collecting it collects the upstream and routes each
 * snapshot through ObserveAlarmRadioSpeakerOnlyCollector.
 */
package com.garrorel.pcradio.data.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ObserveAlarmRadioSpeakerOnlyFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call to collect starts a new upstream collection, and upstream exceptions reach the
        // caller.
        upstream.collect(
            ObserveAlarmRadioSpeakerOnlyCollector(
                collector = collector,
                repository = repository
            )
        )
    }
}
