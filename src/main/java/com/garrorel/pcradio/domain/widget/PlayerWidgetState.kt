/*
 * Holds what the player widget renders; name, title, logo and both flags must be given, and the
 * other fields default to empty values.
 */
package com.garrorel.pcradio.domain.widget

data class PlayerWidgetState(
    val stationId: Int = 0,
    val stationName: String,
    val stationUrl: String = "",
    val trackTitle: String,
    val logoUrl: String,
    val trackArtworkUrl: String = "",
    val trackArtworkQuery: String? = null,
    val isPlaying: Boolean,
    val hasStation: Boolean,
    val countryId: Int? = null
)
