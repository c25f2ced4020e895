/*
 * Immutable station snapshot for the player, holding the primary url, display fields, resolved
 * stream variants and optional active-stream details.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.StationStream

data class StationPlayerState(
    val id: Int,
    val url: String,
    val logoUrl: String,
    val name: String,
    val currentTrackTitle: String = "",
    val countryId: Int? = null,
    val streams: List<StationStream> = emptyList(),
    val activeStreamIndex: Int? = null,
    val activeStreamBitrateKbps: Int? = null,
)
