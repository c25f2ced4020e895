/*
 * A cached station list with the millisecond time it was loaded.
 */
package com.garrorel.pcradio.data.home

internal data class HomeRecentStationsCacheEntry(
    val stations: List<Any>,
    val loadedAtMillis: Long,
)
