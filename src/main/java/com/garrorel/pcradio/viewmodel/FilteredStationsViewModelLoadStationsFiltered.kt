/*
 * Fetches one page of stations for the current filter and publishes it to the view model's state
 * flows. It chooses among a topic endpoint, a smart-rating loader and a generic query by IDs. The
 * filter type decides which remembered IDs are sent. Results, errors and the loading flag are
 * written only while requestId still equals stationsRequestId, so a newer request overrides an
 * older one.
 */
package com.garrorel.pcradio.viewmodel

internal suspend fun FilteredStationsViewModel.loadStationsFilteredPage(
    language: String,
    filterType: String,
    ordering: String,
    requestId: Long
) {
    try {
            // Each ID list holds at most the one remembered ID. It is empty when that ID is null
            // or the filter type does not use it; for example, "genre_country" sends country and
            // genre IDs but no region or city IDs.
            val countryIds = when (filterType) {
                "country", "genre_country", "all_stations" -> listOfNotNull(lastCountryId)
                else -> emptyList()
            }
            val genreIds = when (filterType) {
                "genre", "genre_country" -> listOfNotNull(lastGenreId)
                else -> emptyList()
            }
            val languageIds = when (filterType) {
                "language" -> listOfNotNull(lastLanguageId)
                else -> emptyList()
            }
            val regionIds = when (filterType) {
                "country", "all_stations" -> listOfNotNull(lastRegionId)
                else -> emptyList()
            }
            val cityIds = when (filterType) {
                "country", "all_stations" -> listOfNotNull(lastCityId)
                else -> emptyList()
            }

            val paginatedResponse = if (filterType == "station_topic") {
                repository.getStationTopicStations(
                    topicId = requireNotNull(lastStationTopicId).toInt().toString(),
                    ordering = ordering,
                    page = currentPage,
                    pageSize = pageSize,
                    language = language
                )
            } else if (shouldUseSmartRatingEndpoint(filterType)) {
                loadSmartRatingPage(
                    countryContext = lastSmartRatingCountryContext,
                    ordering = ordering,
                    page = currentPage,
                    fulltext = fulltextStationSearchQuery
                )
            } else {
                repository.getStationsUniversalByIds(
                    countryIds = countryIds.ifEmpty { null },
                    genreIds = genreIds.ifEmpty { null },
                    languageIds = languageIds.ifEmpty { null },
                    regionIds = regionIds.ifEmpty { null },
                    cityIds = cityIds.ifEmpty { null },
                    ordering = ordering,
                    page = currentPage,
                    pageSize = pageSize,
                    language = language
                )
            }

            if (requestId == stationsRequestId) {
                if (filterType == "station_topic") {
                    _stationTopic.value = paginatedResponse.topic
                }
                baseStations = paginatedResponse.stations
                // The unfiltered page stays in baseStations, while _stations receives the copy
                // filtered by name.
                _stations.value = applyNameFilter(baseStations)
                _totalCount.value = paginatedResponse.count
                // Without a server hasNext, a full page is read as "more may follow": with
                // pageSize 20, a page of 20 stations gives true and a page of 19 gives false.
                _hasMore.value = paginatedResponse.hasNext ?: (paginatedResponse.stations.size >= pageSize)
            }
        } catch (e: Exception) {
            if (requestId == stationsRequestId) {
                _error.value = e.message ?: "Unknown error"
            }
        } finally {
            // Only the current request clears the loading flag, so a superseded call that finishes
            // late leaves the newer request's loading state alone.
            if (requestId == stationsRequestId) {
                _isLoading.value = false
            }
        }
}
