package com.garrorel.pcradio.domain.player

/**
 * hasNext defaults to null, a state separate from true and false.
 */
data class SimilarStationsPage(
    val stations: List<Station>,
    val totalCount: Int,
    val hasNext: Boolean? = null
)
