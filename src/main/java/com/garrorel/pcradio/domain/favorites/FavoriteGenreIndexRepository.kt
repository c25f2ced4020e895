/*
 * Index of favorite stations by genre and by other keyed dimensions, used to filter favorites and
 * to list facets per language. prepare and prepareDimensions take a language, record stores
 * station taxonomies for a language, and the matching calls return the station ids in a scope that
 * fit the selected values. isComplete reports whether the index is complete.
 */
package com.garrorel.pcradio.domain.favorites

import kotlinx.coroutines.flow.Flow

/**
 * Genre and dimension queries take the same shape: a station scope plus the selected values.
 * Facets are observed as Flows, and the rest suspend.
 */
interface FavoriteGenreIndexRepository {

    suspend fun prepare(language: String)

    suspend fun record(stations: List<FavoriteStationTaxonomy>, language: String)

    /**
     * The result is a Set, so the order of matching ids is not kept.
     */
    suspend fun matchingStationIds(stationScope: Int, selectedGenres: Set<Int>): Set<Int>

    fun observeFacets(language: String): Flow<List<FavoriteGenreFacet>>

    suspend fun isComplete(): Boolean

    suspend fun prepareDimensions(language: String)

    suspend fun matchingDimensionIds(stationScope: Int, dimensionKey: String, selectedValues: Set<Int>): Set<Int>

    fun observeDimensionFacets(dimensionKey: String, language: String): Flow<List<FavoriteGenreFacet>>
}
