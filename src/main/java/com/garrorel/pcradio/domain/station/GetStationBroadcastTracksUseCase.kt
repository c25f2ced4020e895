/*
 * Fetches either top or recent broadcast tracks from the history repository and wraps any thrown
 * exception in a Result.
 */
package com.garrorel.pcradio.domain.station

class GetStationBroadcastTracksUseCase(
    private val repository: StationBroadcastHistoryRepository,
) {
    suspend operator fun invoke(count: Int, topTracks: Boolean): Result<List<StationBroadcastTrack>> {
        // A non-positive count throws directly instead of returning a failed Result.
        require(count > 0)
        return if (topTracks) {
            runCatching { repository.top(count) }
        } else {
            runCatching { repository.recent(count) }
        }
    }
}
