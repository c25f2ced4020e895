/*
 * Holds two recent-history lists and turns them into a cache key of station id and date pairs for
 * a language tag.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import com.garrorel.pcradio.data.dto.UserStationHistoryDto

internal data class HomeRecentHistorySnapshot(
    val apiHistory: List<HistoryStationIdEntity>,
    val userHistory: List<UserStationHistoryDto>,
) {
    /**
     * True when either list has an entry; it is evaluated once, when the snapshot is built.
     */
    val hasRecentHistory: Boolean = apiHistory.isNotEmpty() || userHistory.isNotEmpty()

    /**
     * List order is kept, so the same entries in another order give a different key.
     */
    fun toCacheKey(languageTag: String): HomeRecentStationsCacheKey {
        return HomeRecentStationsCacheKey(
            languageTag = languageTag,
            apiHistory = apiHistory.map { entry ->
                HomeRecentHistoryItem(
                    entry.stationId,
                    entry.date,
                )
            },
            userHistory = userHistory.map { entry ->
                HomeRecentHistoryItem(
                    entry.userStationId,
                    entry.date,
                )
            },
        )
    }
}
