/*
 * Loads the first page of a station search, turning the query into country, genre or language ids
 * according to filterMode and merging them with the current single-id selections. The ids go to
 * the repository's universal query, or the smart-rating loader is used instead. Every state write
 * checks that requestId still equals stationsRequestId, so a newer search wins over older ones.
 */
package com.garrorel.pcradio.viewmodel

import java.util.Locale

internal suspend fun FilteredStationsViewModel.searchStationsWithExtraFiltersLambda(
    normalizedQuery: String,
    filterMode: String,
    filterType: String,
    ordering: String,
    requestId: Long
) {
    try {
        val language = Locale.getDefault().language
        // Only the list for the current filterMode is resolved. For example, "genre" calls only
        // resolveGenreIdsForSearch and the other two lists stay empty.
        val resolvedCountryIds = when (filterMode) {
            "country" -> repository.resolveCountryIdsForSearch(normalizedQuery, language)
            else -> emptyList()
        }
        val resolvedGenreIds = when (filterMode) {
            "genre" -> repository.resolveGenreIdsForSearch(normalizedQuery, language)
            else -> emptyList()
        }
        val resolvedLanguageIds = when (filterMode) {
            "language" -> repository.resolveLanguageIdsForSearch(normalizedQuery, language)
            else -> emptyList()
        }
        val activeCountryIds = lastCountryId?.let { listOf(it) } ?: emptyList()
        val activeGenreIds = lastGenreId?.let { listOf(it) } ?: emptyList()
        val activeLanguageIds = lastLanguageId?.let { listOf(it) } ?: emptyList()
        // Region and city come only from the current selection, never from the search query
        val activeRegionIds = lastRegionId?.let { listOf(it) } ?: emptyList()
        val activeCityIds = lastCityId?.let { listOf(it) } ?: emptyList()

        // A non-empty query that resolves to no ids for its mode clears the results and returns,
        // rather than running an unfiltered search.
        if (normalizedQuery.isNotEmpty() &&
            ((filterMode == "country" && resolvedCountryIds.isEmpty()) ||
                (filterMode == "genre" && resolvedGenreIds.isEmpty()) ||
                (filterMode == "language" && resolvedLanguageIds.isEmpty()))
        ) {
            if (requestId != stationsRequestId) return
            _stations.value = emptyList()
            _totalCount.value = 0
            _hasMore.value = false
            return
        }

        // takeIf stores null instead of an empty list when nothing was resolved.
        lastResolvedCountryIds = resolvedCountryIds.takeIf { it.isNotEmpty() }
        lastResolvedGenreIds = resolvedGenreIds.takeIf { it.isNotEmpty() }
        lastResolvedLanguageIds = resolvedLanguageIds.takeIf { it.isNotEmpty() }

        // For example, selected country 5 and resolved [5, 7] give [5, 7]; distinct drops the
        // duplicate.
        val countryIds = (activeCountryIds + resolvedCountryIds).distinct()
            .takeIf { it.isNotEmpty() }
        val genreIds = (activeGenreIds + resolvedGenreIds).distinct().takeIf { it.isNotEmpty() }
        val languageIds = (activeLanguageIds + resolvedLanguageIds).distinct().takeIf { it.isNotEmpty() }
        // Empty lists are passed as null
        val regionIds = activeRegionIds.distinct().takeIf { it.isNotEmpty() }
        val cityIds = activeCityIds.distinct().takeIf { it.isNotEmpty() }

        // This path uses lastSmartRatingCountryContext and ignores the merged id lists.
        val page = if (shouldUseSmartRatingEndpoint(filterType)) {
            loadSmartRatingPage(
                lastSmartRatingCountryContext,
                ordering,
                1,
                null
            )
        } else {
            repository.getStationsUniversalByIds(
                countryIds,
                genreIds,
                languageIds,
                regionIds,
                cityIds,
                ordering,
                1,
                pageSize,
                language
            )
        }

        // This check follows the suspending load, so a newer request's results are not overwritten
        // by this one.
        if (requestId != stationsRequestId) return

        baseStations = page.stations
        // baseStations keeps the unfiltered page, and the name filter is applied on top of it.
        _stations.value = applyNameFilter(baseStations)
        _totalCount.value = page.count
        // When hasNext is null, a full page (size >= pageSize) is taken to mean more may follow.
        _hasMore.value = page.hasNext ?: (page.stations.size >= pageSize)
    } catch (e: Exception) {
        if (requestId == stationsRequestId) {
            _error.value = e.message ?: "Unknown error"
        }
    } finally {
        // Only the current request clears loading, so an older one finishing cannot hide a newer
        // load.
        if (requestId == stationsRequestId) {
            _isLoading.value = false
        }
    }
}
