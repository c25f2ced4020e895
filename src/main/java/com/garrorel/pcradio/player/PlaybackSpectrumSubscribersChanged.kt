/*
 * Stores whether spectrum subscribers exist, then updates bass spectrum sampling, so the update
 * runs only after the new value is in place.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.playbackSpectrumSubscribersChanged(hasSubscribers: Boolean) {
    hasPlaybackSpectrumSubscribers = hasSubscribers
    updateBassSpectrumSampling()
}
