/*
 * One page of similar stations with a total count and an optional hasNext.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

data class SimilarStationsPage(
    val stations: List<StationPlayerState>,
    val totalCount: Int,
    val hasNext: Boolean? = null
)
