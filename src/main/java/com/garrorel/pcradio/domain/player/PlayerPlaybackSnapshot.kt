/*
 * Holds a station's identity, stream and display details, play and mute flags, and an optional
 * country id.
 */
package com.garrorel.pcradio.domain.player

data class PlayerPlaybackSnapshot(
    val stationId: Int,
    val stationUrl: String,
    val stationName: String,
    val stationLogoUrl: String,
    val stationTrackTitle: String,
    val isPlaying: Boolean,
    val isMuted: Boolean,
    val countryId: Int?,
)
