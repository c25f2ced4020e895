package com.garrorel.pcradio.ui.model

import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory

/**
 * Builds playback [StationPlayerState] from UI [StationUi], preserving every stream slot plus per-slot bitrates.
 */
fun StationUi.toPlaybackStation(): StationPlayerState =
    StationPlayerStateFactory.create(
        stationId = id.toIntOrNull() ?: 0,
        title = name,
        logoUrl = logoUrl.orEmpty(),
        stream1 = streamUrl,
        stream2 = streamUrl2,
        stream3 = streamUrl3,
        bitrateKbps1 = streamBitrate1Kbps,
        bitrateKbps2 = streamBitrate2Kbps,
        bitrateKbps3 = streamBitrate3Kbps,
    )
