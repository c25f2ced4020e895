/*
 * Holds everything a widget render needs, already resolved: display texts, image URLs, play-pause
 * icon, and enabled and empty-state flags.
 */
package com.garrorel.pcradio.ui.widget

internal data class PlayerWidgetViewState(
    val stationName: String,
    val trackTitle: String,
    val logoUrl: String,
    val trackArtworkUrl: String,
    val isPlaying: Boolean,
    val hasStation: Boolean,
    val playPauseIconRes: Int,
    val controlsEnabled: Boolean,
    val showPlaceholderLogo: Boolean,
    val useEmptyBackground: Boolean
)
