/*
 * A thin suspending wrapper that hands a continuation and a direction straight to the loader and
 * returns the loader's result.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.data.player.PlaybackNavigationContinuationLoader
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation

class PlaybackNavigationContinuationInvoker(private val loader: PlaybackNavigationContinuationLoader) {
    suspend operator fun invoke(continuation: PlaybackNavigationContinuation, direction: Int) =
        loader(continuation, direction)
}
