package com.garrorel.pcradio.player

/** One equalizer band's level in millibels. */
data class BandLevel(val band: Int, val levelMb: Int)
