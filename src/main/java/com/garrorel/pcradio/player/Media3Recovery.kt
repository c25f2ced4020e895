/*
 * Stops a Media3 player only while it is buffering; in any other state nothing happens.
 */
package com.garrorel.pcradio.player

import androidx.media3.common.Player

fun Player.stopBufferingForRecovery() {
    if (playbackState == Player.STATE_BUFFERING) stop()
}
