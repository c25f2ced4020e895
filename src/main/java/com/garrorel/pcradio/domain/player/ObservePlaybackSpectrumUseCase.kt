/*
 * Exposes the repository's stream of spectrum frames, unchanged, as a flow.
 */
package com.garrorel.pcradio.domain.player

import kotlinx.coroutines.flow.Flow

class ObservePlaybackSpectrumUseCase(
    private val repository: PlaybackSpectrumRepository
) {
    operator fun invoke(): Flow<PlaybackSpectrumFrame> {
        return repository.observeFrames()
    }
}
