package com.garrorel.pcradio.domain.home

import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview

/**
 * Tops up cached previews with repository results for the query, dropping
 * duplicates and keeping at most the requested number of entries.
 */
class ExpandHomeDirectoriesUseCase(
    private val repository: HomeDirectoryPreviewRepository
) {

    suspend fun countries(
        cached: List<CatalogCountryPreview>,
        query: String,
        limit: Int
    ): List<CatalogCountryPreview> {
        // No repository call is made once the cache fills the limit, and a longer cache is
        // returned untrimmed.
        if (cached.size >= limit) return cached
        val fetched = repository.countries(query, limit)
        // Cached entries come first, so on a duplicate id the cached copy wins. For example, 3
        // cached plus 5 fetched with limit 5 keeps the 3 cached and the first 2 new ones.
        return (cached + fetched)
            .distinctBy { it.id }
            .take(limit)
    }

    suspend fun languages(
        cached: List<CatalogLanguagePreview>,
        query: String,
        limit: Int
    ): List<CatalogLanguagePreview> {
        if (cached.size >= limit) return cached
        val fetched = repository.languages(query, limit)
        // Languages are deduplicated by code rather than by id.
        return (cached + fetched)
            .distinctBy { it.code }
            .take(limit)
    }
}
