/*
 * Forwards every persisted playback snapshot, including null, to applyPersistedPlaybackSnapshot
 * without filtering; deduplication happens upstream in observePersistedPlaybackState.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackSnapshotCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<PlayerPlaybackSnapshot?> {
    override suspend fun emit(value: PlayerPlaybackSnapshot?) {
        viewModel.applyPersistedPlaybackSnapshot(value)
    }
}
