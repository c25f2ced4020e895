/*
 * Holds the navigation source, its station list and an optional continuation for further stations.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

data class PlaybackNavigationContext(
    val source: StationNavigationSource,
    val stations: List<StationPlayerState>,
    val continuation: PlaybackNavigationContinuation? = null
)
