/*
 * Returns a station's broadcast tracks, as either a recent list or a top list.
 */
package com.garrorel.pcradio.domain.station

/**
 * Both queries take a limit.
 */
interface StationBroadcastHistoryRepository {
    suspend fun recent(limit: Int): List<StationBroadcastTrack>

    suspend fun top(limit: Int): List<StationBroadcastTrack>
}
