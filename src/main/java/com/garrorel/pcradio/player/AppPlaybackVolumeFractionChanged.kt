/*
 * Forwards the volume fraction unchanged to the service's own volume setter, with no range check
 * here.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.appPlaybackVolumeFractionChanged(fraction: Float) {
    setAppPlaybackVolumeFraction(fraction)
}
