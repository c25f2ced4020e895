package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

/**
 * hasNext marks further pages.
 */
data class PlayerCarouselPage(val stations: List<StationPlayerState>, val hasNext: Boolean)
