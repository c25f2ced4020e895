/*
 * Builds one home feed block on demand from a type string, using the personalized, editor choice
 * or listening today loader. Stations already in the feed are kept out of the new block, and any
 * other type yields null.
 */
package com.garrorel.pcradio.data.home

internal suspend fun NetworkHomeFeedRepository.loadDeferredBlockFromNetwork(
    feed: HomeFeedData,
    type: String,
    request: HomeFeedRequest,
): HomeFeedBlock? {
    // Collects the id of every station in every existing block, in order and without duplicates,
    // so the chosen loader can leave them out.
    val excluded = feed.blocks
        .flatMapTo(linkedSetOf()) { block -> block.stations.map { station -> station.id } }
    return when (type) {
        "personalized" -> {
            // Sorted newest first before the listening profile is built from it.
            val recentHistory = historyRepository.getAll().sortedByDescending { station -> station.date }
            val profile = loadListeningProfile(
                historyEntries = recentHistory,
                languageTag = request.languageTag,
                knownGenres = resolveHomeKnownGenres(feed),
            )
            loadPersonalizedBlock(
                profile = profile,
                geoCountry = feed.country,
                languageTag = request.languageTag,
                seenStationIds = excluded,
                blocks = true,
                targetCount = request.stationLimit,
            )
        }
        "editor_choice" -> loadEditorChoiceBlock(
            countryKey = feed.country,
            languageCode = request.languageTag,
            excludedIds = excluded,
            throwOnError = true,
            desiredVisibleCount = request.stationLimit,
        )
        "today" -> loadListeningTodayBlock(
            country = feed.country,
            languageTag = request.languageTag,
            seenStationIds = excluded,
            limit = request.stationLimit,
        )
        else -> null
    }
}
