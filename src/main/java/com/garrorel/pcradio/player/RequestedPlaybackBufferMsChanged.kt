/*
 * Stores the requested buffer length in milliseconds as given, with no range check here.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.requestedPlaybackBufferMsChanged(ms: Int) {
    requestedPlaybackBufferMs = ms
}
