/*
 * Builds stream entries from up to three URLs, trimming each and dropping null or blank ones, kept
 * in high, mid, low order.
 */
package com.garrorel.pcradio.domain.player

class ResolveStationStreamsUseCase {

    operator fun invoke(
        streamHigh: String?,
        streamMid: String?,
        streamLow: String?,
        bitrateHigh: Int? = null,
        bitrateMid: Int? = null,
        bitrateLow: Int? = null
    ): List<StationStream> {
        val streams = mutableListOf<StationStream>()
        streamHigh?.trim()?.takeIf { it.isNotBlank() }?.let {
            // Indexes stay tied to the tier, so a lone mid URL still yields index 2.
            streams += StationStream(index = 1, url = it, bitrateKbps = bitrateHigh)
        }
        streamMid?.trim()?.takeIf { it.isNotBlank() }?.let {
            streams += StationStream(index = 2, url = it, bitrateKbps = bitrateMid)
        }
        streamLow?.trim()?.takeIf { it.isNotBlank() }?.let {
            streams += StationStream(index = 3, url = it, bitrateKbps = bitrateLow)
        }
        return streams
    }
}
