/*
 * Wraps a Preferences flow as a cold Flow of Boolean, and each collection subscribes upstream
 * again with its own collector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowBitrateInBottomPlayerFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {
    /**
     * Each upstream snapshot yields one downstream emission, even if the flag did not change. This
     * suspends for as long as the upstream flow runs.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            ShowBitrateInBottomPlayerCollector(
                downstream = collector,
                repository = repository
            )
        )
    }
}
