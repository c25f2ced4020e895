/*
 * Addresses one peaking equalizer band by index and frequency; bandwidth defaults to 0.5 when
 * omitted.
 */
package com.garrorel.pcradio.player.bass

data class BassPeakEqParameter(
    val bandIndex: Int,
    val centerFrequencyHz: Float,
    val gainDb: Float,
    val bandwidth: Float = 0.5f
)
