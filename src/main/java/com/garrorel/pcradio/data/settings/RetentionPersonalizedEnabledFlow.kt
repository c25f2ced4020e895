/*
 * Exposes a Preferences flow as a Boolean flow, mapping every upstream snapshot through
 * RetentionPersonalizedEnabledCollector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetentionPersonalizedEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collection wraps its own collector around the caller's, and each upstream snapshot
        // waits for that emit to finish.
        upstream.collect(RetentionPersonalizedEnabledCollector(collector, repository))
    }
}
