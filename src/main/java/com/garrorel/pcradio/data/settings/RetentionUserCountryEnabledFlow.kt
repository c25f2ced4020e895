/*
 * Wraps a Preferences flow as a cold Flow of Boolean, and each collection subscribes upstream
 * again with its own collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetentionUserCountryEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {
    /**
     * One Boolean goes downstream per upstream snapshot, with no filtering of repeated values.
     * This suspends for as long as the upstream flow runs.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            RetentionUserCountryEnabledCollector(
                downstream = collector,
                repository = repository
            )
        )
    }
}
