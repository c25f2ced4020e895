/*
 * Returns the repository's stored playback snapshot, or null when it has none.
 */
package com.garrorel.pcradio.domain.player

class GetPlayerPlaybackSnapshotUseCase(
    private val repository: PlayerPlaybackStateRepository
) {
    suspend operator fun invoke(): PlayerPlaybackSnapshot? {
        return repository.getSnapshot()
    }
}
