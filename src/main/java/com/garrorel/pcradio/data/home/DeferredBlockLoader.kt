package com.garrorel.pcradio.data.home

internal suspend fun NetworkHomeFeedRepository.loadDeferredBlock(
    feed: HomeFeedData,
    type: String,
    request: HomeFeedRequest,
): HomeFeedBlock? {
    // These are the ids of every station already in the feed, so deferred blocks leave them out.
    // The linked set keeps feed order.
    val excluded = feed.blocks
        .flatMapTo(linkedSetOf()) { block -> block.stations.map { station -> station.id } }
    // An unknown block type returns null instead of throwing.
    return when (type) {
        "personalized" -> {
            // Newest history entries come first, so the profile weights recent listening.
            val recentHistory = historyRepository.getAll().sortedByDescending { station -> station.date }
            val profile = loadListeningProfile(
                recentEntities = recentHistory,
                languageTag = request.languageTag,
                knownGenres = feed.resolveHomeKnownGenres(),
            )
            loadPersonalizedBlock(
                profile = profile,
                country = feed.country,
                languageTag = request.languageTag,
                excludedStationIds = excluded,
                allowLooseCountryFallback = true,
                limit = request.stationLimit,
            )
        }
        "editor_choice" -> loadEditorChoiceBlock(
            country = feed.country,
            languageTag = request.languageTag,
            excludedStationIds = excluded,
            allowLooseCountryFallback = true,
            limit = request.stationLimit,
        )
        "today" -> loadListeningTodayBlock(
            country = feed.country,
            languageTag = request.languageTag,
            excludedStationIds = excluded,
            limit = request.stationLimit,
        )
        else -> null
    }
}
