/*
 * Holds the station name, logo, track title and optional artwork for the car-mode now-playing
 * header.
 */
package com.garrorel.pcradio.ui.screens.carmode

data class CarModeNowPlayingHeaderState(
    val stationId: Int?,
    val stationName: String,
    val stationLogoUrl: String,
    val trackTitle: String,
    val artworkUrl: String?,
    val isArtworkVisible: Boolean
)
