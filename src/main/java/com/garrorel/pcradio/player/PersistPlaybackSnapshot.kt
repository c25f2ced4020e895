/*
 * Saves a playback snapshot by handing it to the save use case, suspending until that call
 * returns.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot

internal suspend fun RadioPlayerService.persistPlaybackSnapshot(snapshot: PlayerPlaybackSnapshot) {
    savePlayerPlaybackSnapshotUseCase(snapshot)
}
