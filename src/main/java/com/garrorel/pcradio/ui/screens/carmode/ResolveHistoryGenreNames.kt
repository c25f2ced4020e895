package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.data.StationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One chunked station lookup, then genre names mapped off the main thread (same order). */
internal suspend fun resolveHistoryGenreNames(
    repository: StationRepository,
    ids: List<Int>
): List<List<String>> {
    val rows = repository.getStationsByIdsChunked(ids)
    // Genre mapping runs on Dispatchers.Default and gives one list per returned row, in row order.
    return withContext(Dispatchers.Default) {
        historyGenreNames(rows)
    }
}
