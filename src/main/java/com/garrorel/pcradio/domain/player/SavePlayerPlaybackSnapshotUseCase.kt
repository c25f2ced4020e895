/*
 * Hands a playback snapshot straight to the repository to be saved.
 */
package com.garrorel.pcradio.domain.player

class SavePlayerPlaybackSnapshotUseCase(
    private val repository: PlayerPlaybackStateRepository
) {
    suspend operator fun invoke(snapshot: PlayerPlaybackSnapshot) {
        repository.saveSnapshot(snapshot)
    }
}
