/*
 * Returns the first of the three stream URLs that is non-blank after trimming, or null if none is.
 */
package com.garrorel.pcradio.data.station

import com.garrorel.pcradio.data.dto.StationDto

object StationStreamUrlResolver {
    fun resolve(station: StationDto): String? {
        return station.stream_url_1
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: station.stream_url_2?.trim()?.takeIf { it.isNotBlank() }
            ?: station.stream_url_3?.trim()?.takeIf { it.isNotBlank() }
    }
}
