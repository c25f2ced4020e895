/*
 * Catalogue filter contract. load fetches a directory and cached returns its stored copy, which
 * may be null. Genre levels are fetched page by page through loadGenrePage, then written and read
 * back through cacheGenreLevel and cachedGenreLevel. loadOrderedProgressively streams
 * CatalogDirectorySnapshot values for one directory.
 */
package com.garrorel.pcradio.domain.catalog

import kotlinx.coroutines.flow.Flow

interface CatalogFilterDirectoryRepository {
    suspend fun load(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
    ): List<CatalogFilterOption>

    /**
     * Here null and an empty list are different results, unlike load, which always returns a list.
     */
    suspend fun cached(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
    ): List<CatalogFilterOption>?

    suspend fun loadGenrePage(
        languageTag: String,
        parentId: Int?,
        search: String,
        page: Int,
        refresh: Boolean,
        ordering: CatalogPickerOrdering,
    ): CatalogGenrePage

    /**
     * Takes the same language, parent and search arguments as cacheGenreLevel, less the options list.
     */
    suspend fun cachedGenreLevel(
        languageTag: String,
        parentId: Int?,
        search: String,
        ordering: CatalogPickerOrdering,
    ): List<CatalogFilterOption>?

    suspend fun cacheGenreLevel(
        languageTag: String,
        parentId: Int?,
        search: String,
        options: List<CatalogFilterOption>,
        ordering: CatalogPickerOrdering,
    )

    /**
     * Not suspending; results arrive as Flow emissions over time instead of as a single value.
     */
    fun loadOrderedProgressively(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
        ordering: CatalogPickerOrdering,
    ): Flow<CatalogDirectorySnapshot>
}
