/*
 * Describes one equalizer band by center frequency and gain; bandwidth defaults to 12 when
 * omitted.
 */
package com.garrorel.pcradio.player.bass

data class BassEqBand(
    val centerFrequencyHz: Float,
    val gainDb: Float,
    val bandwidth: Float = 12f
) {
    companion object
}
