/*
 * Eight stream states, from IDLE through connecting and buffering to playing, paused, stopped,
 * error and released.
 */
package com.garrorel.pcradio.player.bass

/** Lifecycle of the BASS engine's current stream. */
enum class BassPlaybackState {
    IDLE,
    CONNECTING,
    BUFFERING,
    PLAYING,
    PAUSED,
    STOPPED,
    ERROR,
    RELEASED,
}
