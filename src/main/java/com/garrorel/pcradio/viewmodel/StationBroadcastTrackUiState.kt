/*
 * Pairs a domain broadcast track with an optional display start time and artwork URL, both null by
 * default.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.station.StationBroadcastTrack

data class StationBroadcastTrackUiState(
    val track: StationBroadcastTrack,
    val localStartTime: String? = null,
    val artworkUrl: String? = null
)
