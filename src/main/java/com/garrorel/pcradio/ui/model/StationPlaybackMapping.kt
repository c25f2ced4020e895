package com.garrorel.pcradio.ui.model

import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory

/**
 * Builds playback [StationPlayerState] from UI [StationUi], preserving every stream slot plus per-slot bitrates.
 */
fun StationUi.toPlaybackStation(): StationPlayerState? =
    StationPlayerStateFactory.create(
        id = id.toIntOrNull() ?: 0,
        name = name,
        logoUrl = logoUrl.orEmpty(),
        streamUrl1 = streamUrl,
        streamUrl2 = streamUrl2,
        streamUrl3 = streamUrl3,
        streamBitrate1 = streamBitrate1Kbps,
        streamBitrate2 = streamBitrate2Kbps,
        streamBitrate3 = streamBitrate3Kbps,
    )
