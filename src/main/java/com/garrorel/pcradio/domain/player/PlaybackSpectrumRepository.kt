/*
 * Carries audio spectrum frames from a publisher to observers, and exposes a Flow of whether there
 * are subscribers.
 */
package com.garrorel.pcradio.domain.player

import kotlinx.coroutines.flow.Flow

interface PlaybackSpectrumRepository {
    fun publishFrame(frame: PlaybackSpectrumFrame)

    fun clear()

    fun observeFrames(): Flow<PlaybackSpectrumFrame>

    fun observeHasSubscribers(): Flow<Boolean>
}
