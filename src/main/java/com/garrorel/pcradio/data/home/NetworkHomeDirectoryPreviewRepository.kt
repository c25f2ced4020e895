/*
 * Builds country and language previews by paging through StationRepository results ordered by
 * descending station count. Each method requests pages of size limit, keeps the first preview seen
 * for each key in arrival order, and stops once it holds limit items or the response has no next
 * page.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.domain.home.HomeDirectoryPreviewRepository
import java.util.LinkedHashMap

class NetworkHomeDirectoryPreviewRepository(
    private val stations: StationRepository
) : HomeDirectoryPreviewRepository {

    override suspend fun countries(query: String, limit: Int): List<CatalogCountryPreview> {
        // Insertion order follows the server's ordering, and putIfAbsent drops countries repeated
        // across pages.
        val result = LinkedHashMap<Int, CatalogCountryPreview>()
        var page = 1
        // Page size equals limit, so a second request is made only when the first page yields
        // fewer than limit distinct ids.
        var response = stations.getCountries(page, limit, query, "-stations_count")
        while (true) {
            response.results.forEach { country ->
                result.putIfAbsent(
                    country.id,
                    CatalogCountryPreview(
                        country.id,
                        country.name,
                        null,
                        country.continent,
                        country.stations_count,
                        country.flag_url
                    )
                )
            }
            // A null or blank next ends paging: with limit 10, 7 distinct countries and no next
            // page, those 7 are returned.
            if (result.size >= limit || response.next.isNullOrBlank()) break
            page += 1
            response = stations.getCountries(page, limit, query, "-stations_count")
        }
        // The last page can push the map past limit, so take trims the extra entries.
        return result.values.take(limit)
    }

    override suspend fun languages(query: String, limit: Int): List<CatalogLanguagePreview> {
        val result = LinkedHashMap<String, CatalogLanguagePreview>()
        var page = 1
        var response = stations.getLanguagesFullResponse(
            query,
            ordering = "-stations_count",
            pageSize = limit,
            page = page
        )
        while (true) {
            response.results.forEach { language ->
                val code = language.code?.trim()?.lowercase().orEmpty()
                if (code.isNotBlank()) {
                    result.putIfAbsent(
                        code,
                        CatalogLanguagePreview(
                            language.id,
                            language.name,
                            code,
                            language.stations_count
                        )
                    )
                }
            }
            // Languages dropped for a blank code do not count toward limit, so more pages are
            // fetched until enough codes are collected.
            if (result.size >= limit || response.next.isNullOrBlank()) break
            page += 1
            response = stations.getLanguagesFullResponse(
                query,
                ordering = "-stations_count",
                pageSize = limit,
                page = page
            )
        }
        return result.values.take(limit)
    }
}
