/*
 * Emits one bounded buffer length per preferences snapshot, so an out-of-range stored value never
 * reaches downstream.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PlaybackBufferMsFlowCollector(
    val collector: FlowCollector<Int>,
    val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Defaults to 60 s and is clamped to 4..120 s.
        val bufferMs = (value[repository.playbackBufferMsKey] ?: 60000)
            .coerceIn(4000, 120000)
        // For example, a stored 2000 emits 4000, 150000 emits 120000, and 30000 passes unchanged.
        collector.emit(bufferMs)
    }
}
