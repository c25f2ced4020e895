/*
 * Wraps a Preferences flow as a cold Flow of Boolean, and each collection subscribes upstream
 * again with its own collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsPersonalizationTabSeenFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {

    /**
     * Every upstream snapshot is forwarded as one Boolean, repeats included. This suspends until
     * upstream completes or the collection is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            SettingsPersonalizationTabSeenCollector(
                downstream = collector,
                repository = repository
            )
        )
    }
}
