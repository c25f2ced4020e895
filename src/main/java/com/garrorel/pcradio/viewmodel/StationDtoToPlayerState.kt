/*
 * Turns a station DTO into player state. The logo URL is made absolute, the three stream URLs and
 * bitrates are passed along as they are, and the caller's position goes in as countryId. The
 * result is whatever StationPlayerStateFactory.create returns, so callers must handle null.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory

internal fun StationDto.toPlayerStateOrNull(position: Int?): StationPlayerState? {
    // Any URL starting with "http", including "https", is used as is; anything else goes to
    // NetworkModule.resolveMediaUrl.
    val resolvedLogoUrl = if (logo_file_name_url.startsWith("http")) {
        logo_file_name_url
    } else {
        NetworkModule.resolveMediaUrl(logo_file_name_url)
    }
    return StationPlayerStateFactory.create(
        id = id,
        name = name,
        logoUrl = resolvedLogoUrl,
        streamUrl1 = stream_url_1,
        streamUrl2 = stream_url_2,
        streamUrl3 = stream_url_3,
        streamBitrate1 = stream_bitrate_1,
        streamBitrate2 = stream_bitrate_2,
        streamBitrate3 = stream_bitrate_3,
        countryId = position
    )
}
