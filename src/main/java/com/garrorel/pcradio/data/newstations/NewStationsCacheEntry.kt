/*
 * Pairs a cached stations response with the clock time it was stored.
 */
package com.garrorel.pcradio.data.newstations

import com.garrorel.pcradio.data.dto.StationsResponse

internal data class NewStationsCacheEntry(
    val response: StationsResponse,
    val loadedAtMillis: Long,
)
