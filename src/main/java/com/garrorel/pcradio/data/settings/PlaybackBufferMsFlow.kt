/*
 * Exposes the playback buffer length in milliseconds, passing preference snapshots through a
 * PlaybackBufferMsFlowCollector that supplies the default and bounds.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaybackBufferMsFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(PlaybackBufferMsFlowCollector(collector, repository))
    }
}
