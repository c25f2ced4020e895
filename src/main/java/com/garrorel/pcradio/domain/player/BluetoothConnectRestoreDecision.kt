/*
 * Holds two flags, both false by default: restore session, resume playback.
 */
package com.garrorel.pcradio.domain.player

data class BluetoothConnectRestoreDecision(
    val shouldRestoreMediaSession: Boolean = false,
    val shouldResumePlayback: Boolean = false
)
