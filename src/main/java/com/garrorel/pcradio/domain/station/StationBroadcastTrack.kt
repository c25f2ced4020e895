/*
 * One broadcast history entry. startedAt is unparsed text, and rank and plays are optional.
 */
package com.garrorel.pcradio.domain.station

data class StationBroadcastTrack(
    val id: Long,
    val artist: String,
    val title: String,
    val startedAt: String?,
    val rank: Int?,
    val plays: Int?,
)
