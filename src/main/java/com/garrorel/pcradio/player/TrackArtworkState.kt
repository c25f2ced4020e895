/*
 * Holds a station's artwork query and URL; every field defaults to null, with visibility false.
 */
package com.garrorel.pcradio.player

data class TrackArtworkState(
    val stationId: Int? = null,
    val artworkQuery: String? = null,
    val artworkUrl: String? = null,
    val isArtworkVisible: Boolean = false
)
