/*
 * Applies each distinct persisted playback snapshot to the view model; distinctUntilChanged drops
 * consecutive equal snapshots, and the call suspends while the flow runs.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.PCRadioApp
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun RadioPlayerViewModel.observePersistedPlaybackState(app: PCRadioApp) {
    app.playerPlaybackStateRepository.observeSnapshot()
        .distinctUntilChanged()
        .collect(PlaybackSnapshotCollector(this))
}
