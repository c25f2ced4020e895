/*
 * Builds a home genre rail by paging smart rating results for one genre until the station limit is
 * reached or no pages remain. When the feed has a country, results are filtered to that country's
 * resolved ids. Rails with fewer than four stations are dropped.
 */
package com.garrorel.pcradio.data.home

internal suspend fun NetworkHomeFeedRepository.loadGenreRailSection(
    feed: HomeFeedData,
    genre: HomeFeedGenre,
    request: HomeFeedRequest,
): HomeGenreRail? {
    // Null when the feed has no country, which leaves the country filter off.
    val resolvedCountryId = feed.country?.id?.let { countryId ->
        stationRepository.getHomeGenreCountryIds(countryId, request.languageTag)
    }
    // Keyed by station id, so a station repeated across pages keeps its first position.
    val stations = linkedMapOf<Int, HomeFeedStation>()
    var page = 1
    var hasNext: Boolean

    do {
        val response = stationRepository.getSmartRatingStations(
            query = null,
            genreIds = listOf(genre.id.toString()),
            countryIds = resolvedCountryId?.map { it.toString() },
            languageIds = null,
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = "for_you",
            limit = request.stationLimit,
            pageNumber = page,
            languageTag = request.languageTag,
        )
        response.stations.forEach { station ->
            stations.putIfAbsent(station.id, mapStation(station))
        }
        hasNext = response.hasNext == true
        page += 1
    } while (stations.size < request.stationLimit && hasNext)

    // Example: with a limit of 10 and only 3 stations left after the last page, the result is
    // null.
    return if (stations.size >= 4) {
            HomeGenreRail(
            genre = genre,
            block = HomeFeedBlock(
                type = "genre_${genre.id}",
                scope = if (feed.country == null) "global" else "mixed",
                hasMore = hasNext || stations.size > request.stationLimit,
                stations = stations.values.take(request.stationLimit),
            ),
        )
    } else {
        null
    }
}
