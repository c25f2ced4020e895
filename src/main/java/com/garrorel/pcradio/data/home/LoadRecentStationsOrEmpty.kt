/*
 * Extension on NetworkHomeFeedRepository that guards its loadRecentStations call. When the call is
 * made, limit, language and snapshot are passed on unchanged.
 */
package com.garrorel.pcradio.data.home

internal suspend fun NetworkHomeFeedRepository.loadRecentStationsOrEmpty(
    limit: Int,
    languageTag: String,
    historySnapshot: HomeRecentHistorySnapshot,
): List<HomeFeedStation> {
    // Zero limit or no history skips loading; a negative limit is still passed on.
    if (!historySnapshot.hasRecentHistory || limit == 0) return emptyList()
    return loadRecentStations(
        limit,
        languageTag,
        historySnapshot,
    )
}
