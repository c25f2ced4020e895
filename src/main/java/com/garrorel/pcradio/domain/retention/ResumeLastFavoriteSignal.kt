/*
 * Names the station to suggest resuming from the user's favorites.
 */
package com.garrorel.pcradio.domain.retention

data class ResumeLastFavoriteSignal(
    val stationId: Int,
    val stationName: String
)
