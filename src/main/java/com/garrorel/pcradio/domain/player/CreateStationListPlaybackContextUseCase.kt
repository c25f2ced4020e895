/*
 * Builds a playback navigation context from a station list plus extra ids, keeping stations unique
 * by id and putting leftover ids into a continuation.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

class CreateStationListPlaybackContextUseCase {
    operator fun invoke(
        source: StationNavigationSource,
        stations: List<StationPlayerState>,
        ids: List<Int>
    ): PlaybackNavigationContext {
        // distinctBy keeps the first station seen for each id, in list order.
        val indexedStationIds = stations
            .distinctBy { station -> station.id }
        val indexedIds = indexedStationIds
            .mapTo(mutableSetOf()) { station -> station.id }

        // Example: stations with ids 1 and 2, and ids [2, 0, 5, 5, 7], give continuation [5, 7].
        val continuationIds = ids
            .filter { stationId -> stationId > 0 && stationId !in indexedIds }
            .distinct()

        return PlaybackNavigationContext(
            source = source,
            stations = indexedStationIds,
            continuation = continuationIds
                .takeIf { it.isNotEmpty() }
                ?.let { remainingIds -> PlaybackNavigationContinuation.StationIds(remainingIds) }
        )
    }
}
