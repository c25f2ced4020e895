/*
 * Wraps broadcast track entries, and results is nullable, so callers must handle a missing list.
 */
package com.garrorel.pcradio.data.api

data class StationBroadcastTracksResponse(
    val results: List<StationBroadcastTrackDto>? = null
)
