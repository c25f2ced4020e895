/*
 * Converts a station DTO into nullable player state through StationPlayerStateFactory, passing the
 * station's own country and its three stream URLs and bitrates.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory

/**
 * The logo name always goes through resolveMediaUrl, even when it already starts with http.
 */
internal fun StationDto.toPlaybackStation(): StationPlayerState? = StationPlayerStateFactory.create(
    id = id,
    name = name,
    logoUrl = NetworkModule.resolveMediaUrl(logo_file_name_url),
    streamUrl1 = stream_url_1,
    streamUrl2 = stream_url_2,
    streamUrl3 = stream_url_3,
    streamBitrate1 = stream_bitrate_1,
    streamBitrate2 = stream_bitrate_2,
    streamBitrate3 = stream_bitrate_3,
    countryId = country,
)
