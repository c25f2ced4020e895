/*
 * Cleans up the station's broadcast history responses into domain tracks and caps each list. Both
 * `recent` and `top` pass through the private `tracks()` extension, which trims fields and fills
 * defaults before any further filtering.
 */
package com.garrorel.pcradio.data.station

import com.garrorel.pcradio.data.api.StationBroadcastHistoryApi
import com.garrorel.pcradio.data.api.StationBroadcastTracksResponse
import com.garrorel.pcradio.domain.station.StationBroadcastHistoryRepository
import com.garrorel.pcradio.domain.station.StationBroadcastTrack

class StationBroadcastHistoryRepositoryImpl(
    private val api: StationBroadcastHistoryApi,
) : StationBroadcastHistoryRepository {

    /**
     * The API gets `limit`, but the result is then capped at `HISTORY_LIMIT`, so asking for 20
     * returns at most 12.
     */
    override suspend fun recent(limit: Int): List<StationBroadcastTrack> =
        api.recent(limit).tracks().take(HISTORY_LIMIT)

    /**
     * Drops null or out-of-range ranks, then sorts ascending and keeps 10. For example, ranks 3,
     * null, 12 and 1 become 1 and 3.
     */
    override suspend fun top(limit: Int): List<StationBroadcastTrack> =
        api.top(limit).tracks()
            .filter { it.rank != null && it.rank in TOP_MIN_RANK..TOP_MAX_RANK }
            .sortedBy { it.rank }
            .take(TOP_LIMIT)

    // Skips null entries and entries where both title and artist are blank.
    private fun StationBroadcastTracksResponse.tracks(): List<StationBroadcastTrack> =
        results.orEmpty().mapNotNull { dto ->
            if (dto == null) return@mapNotNull null
            val title = dto.title.orEmpty().trim()
            val artist = dto.artist.orEmpty().trim()
            if (title.isBlank() && artist.isBlank()) return@mapNotNull null
            // A missing id becomes 0L. Negative plays are raised to 0, and null plays stay null.
            StationBroadcastTrack(
                id = dto.id ?: 0L,
                artist = artist,
                title = title,
                startedAt = dto.startedAt,
                rank = dto.rank,
                plays = dto.plays?.coerceAtLeast(0),
            )
        }

    companion object {
        private const val HISTORY_LIMIT = 12
        private const val TOP_LIMIT = 10
        private const val TOP_MIN_RANK = 1
        private const val TOP_MAX_RANK = 10
    }
}
