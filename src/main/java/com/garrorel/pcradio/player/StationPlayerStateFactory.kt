/*
 * Builds a StationPlayerState from up to three raw stream urls and their bitrates. It returns null
 * for a station without a positive id, a non-blank name, or a usable primary stream.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.ResolveStationStreamsUseCase

object StationPlayerStateFactory {
    private val resolveStationStreamsUseCase = ResolveStationStreamsUseCase()

    fun create(
        id: Int,
        name: String,
        logoUrl: String,
        streamUrl1: String?,
        streamUrl2: String?,
        streamUrl3: String?,
        streamBitrate1: Int? = null,
        streamBitrate2: Int? = null,
        streamBitrate3: Int? = null,
        currentTrackTitle: String = "",
        countryId: Int? = null,
    ): StationPlayerState? {
        // Slots 1, 2 and 3 are passed as the high, mid and low variants.
        val streams = resolveStationStreamsUseCase(
            streamHigh = streamUrl1,
            streamMid = streamUrl2,
            streamLow = streamUrl3,
            bitrateHigh = streamBitrate1,
            bitrateMid = streamBitrate2,
            bitrateLow = streamBitrate3,
        )
        // The primary url comes from the stream with the smallest index, trimmed. With no streams
        // it becomes empty, which makes the station rejected.
        val primaryUrl = streams.minByOrNull { it.index }?.url?.trim().orEmpty()
        return if (id <= 0 || primaryUrl.isBlank() || name.isBlank()) {
            null
        } else {
            // Active stream index and bitrate are left at null here.
            StationPlayerState(
                id = id,
                url = primaryUrl,
                logoUrl = logoUrl,
                name = name,
                currentTrackTitle = currentTrackTitle,
                countryId = countryId,
                streams = streams,
            )
        }
    }
}
