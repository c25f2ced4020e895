/*
 * Passes favorite genre-index work to a repository: preparing indexes per language, observing
 * genre and dimension facets as flows, recording station taxonomy, and combining filter matches
 * into one set of station ids.
 */
package com.garrorel.pcradio.domain.favorites

import kotlinx.coroutines.flow.Flow

class ManageFavoriteGenreIndexUseCase(
    private val repository: FavoriteGenreIndexRepository
) {
    suspend fun isComplete(): Boolean =
        repository.isComplete()

    fun observeFacets(language: String): Flow<List<FavoriteGenreFacet>> =
        repository.observeFacets(language)

    suspend fun prepare(language: String) {
        repository.prepare(language)
    }

    fun observeDimensionFacets(kind: String, language: String): Flow<List<FavoriteGenreFacet>> =
        repository.observeDimensionFacets(kind, language)

    suspend fun prepareDimensions(language: String) {
        repository.prepareDimensions(language)
    }

    // Intersects the matches of every non-empty filter; null when no filter is set.
    suspend fun matchingFilteredStationIds(
        genreId: Int,
        genreIds: Set<Int>,
        countryIds: Set<Int>,
        languageIds: Set<Int>
    ): Set<Int>? =
        buildList {
            // An empty filter set means no filter rather than no match, so it is skipped; e.g.
            // genre {1,2,3} and country {2,3,4} give {2,3}.
            if (genreIds.isNotEmpty()) add(repository.matchingStationIds(genreId, genreIds))
            // Country and language share the dimension query and differ only by the kind string.
            if (countryIds.isNotEmpty()) add(repository.matchingDimensionIds(genreId, "country", countryIds))
            if (languageIds.isNotEmpty()) add(repository.matchingDimensionIds(genreId, "language", languageIds))
        }.reduceOrNull { acc, next -> acc.intersect(next) }

    suspend fun record(stations: List<FavoriteStationTaxonomy>, language: String) {
        repository.record(stations, language)
    }
}
