/*
 * Holds the latest spectrum frame in a state flow that observers collect, and reports whether that
 * flow currently has any collectors.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import com.garrorel.pcradio.domain.player.PlaybackSpectrumRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class InMemoryPlaybackSpectrumRepository : PlaybackSpectrumRepository {
    private val frames = MutableStateFlow(PlaybackSpectrumFrame.Empty)

    override fun observeFrames(): Flow<PlaybackSpectrumFrame> = frames

    /**
     * Emits true when at least one collector is active and false when the count drops to zero,
     * skipping repeated values.
     */
    override fun observeHasSubscribers(): Flow<Boolean> {
        return frames.subscriptionCount
            .map { count -> count > 0 }
            .distinctUntilChanged()
    }

    override fun publishFrame(frame: PlaybackSpectrumFrame) {
        // The amplitudes array is copied, so later changes to the caller's array do not alter the
        // published frame.
        frames.value = frame.copy(amplitudes = frame.amplitudes.copyOf())
    }

    override fun clear() {
        if (frames.value != PlaybackSpectrumFrame.Empty) {
            frames.value = PlaybackSpectrumFrame.Empty
        }
    }
}
