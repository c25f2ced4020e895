/*
 * Supplies short lists of catalog countries and languages for the home screen, capped by the
 * caller's limit.
 */
package com.garrorel.pcradio.domain.home

import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview

/**
 * Both lookups take a language and a result limit.
 */
interface HomeDirectoryPreviewRepository {
    suspend fun countries(language: String, limit: Int): List<CatalogCountryPreview>

    suspend fun languages(language: String, limit: Int): List<CatalogLanguagePreview>
}
