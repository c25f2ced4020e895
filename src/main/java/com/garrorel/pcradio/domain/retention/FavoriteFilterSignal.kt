package com.garrorel.pcradio.domain.retention

/**
 * One favorite filter with its current station count, visible only inside this module.
 */
internal data class FavoriteFilterSignal(
    val filterType: String,
    val filterId: Int,
    val filterName: String,
    val stationsCount: Int
)
