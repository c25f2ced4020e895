/*
 * Exposes the stored option as a cold Flow of Boolean over a Preferences flow, with each
 * collection subscribing upstream anew through a fresh collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetentionResumeLastFavoriteEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {
    /**
     * Every upstream snapshot sends one value downstream, even when the flag is unchanged. This
     * suspends until upstream completes or the collection is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            RetentionResumeLastFavoriteEnabledCollector(
                downstream = collector,
                repository = repository
            )
        )
    }
}
