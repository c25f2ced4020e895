/*
 * The five playback states a cast receiver can report, including UNKNOWN.
 */
package com.garrorel.pcradio.domain.player

/** Playback state reported by the cast receiver. */
enum class CastRemotePlaybackState {
    PLAYING,
    BUFFERING,
    PAUSED,
    IDLE,
    UNKNOWN,
}
