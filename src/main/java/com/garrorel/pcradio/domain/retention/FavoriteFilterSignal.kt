/*
 * Holds a favorite filter's type, id, name and station count.
 */
package com.garrorel.pcradio.domain.retention

data class FavoriteFilterSignal(
    val filterType: String,
    val filterId: Int,
    val filterName: String,
    val stationsCount: Int
)
