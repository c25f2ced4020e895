package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.CityDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.location.toDomain
import com.garrorel.pcradio.domain.location.LocationPage
import com.garrorel.pcradio.domain.location.LocationRepository

class StationRepository(val api: PCRadioApi) : LocationRepository {
    fun extractStationLocalizationProbeNames(
        stations: List<StationDto>
    ): List<String> {
        if (stations.isEmpty()) return emptyList()
        return stations.flatMap { station ->
            val genreNames = station.genres.map { it.name }
            val subgenreNames = station.subgenres.map { it.name }
            // A station with no genres or subgenres is probed by its own name.
            val probeNames = if (genreNames.isEmpty() && subgenreNames.isEmpty()) {
                listOf(station.name)
            } else {
                genreNames + subgenreNames
            }
            probeNames
        }
    }

    fun flattenResolvedIds(items: List<PCRadioApi.ResolveItem>): List<Int> =
        items.flatMap { item ->
            item.ids ?: item.id?.let { listOf(it) } ?: emptyList()
        }

    suspend fun getCatalogGenreTabCandidatesPage(
        effectiveLocale: String,
        query: String?,
        ordering: String,
        pageSize: Int,
        page: Int,
    ): CatalogGenreCandidatesPage {
        val requestTag = resolveLocalizationTag(effectiveLocale)
        val normalizedQuery = query?.trim()?.takeIf { it.isNotBlank() }
        // Values below 1 become 1, so page 0 requests page 1.
        val safePageSize = pageSize.coerceAtLeast(1)
        val safePage = page.coerceAtLeast(1)

        val genresDeferred = loadCatalogCandidateSource(requestTag) {
            loadGenresFullResponse(
                it,
                normalizedQuery,
                ordering,
                safePageSize,
                safePage,
            )
        }
        val subgenresDeferred = loadCatalogCandidateSource(requestTag) {
            loadSubgenresFull(
                it,
                normalizedQuery,
                ordering,
                safePageSize,
                safePage,
            )
        }

        // Fail only when neither genres nor subgenres could be loaded
        if (genresDeferred.isFailure && subgenresDeferred.isFailure) {
            // The genre error is rethrown ahead of the subgenre one.
            throw genresDeferred.exceptionOrNull()
                ?: subgenresDeferred.exceptionOrNull()
                ?: IllegalStateException()
        }

        val genres = genresDeferred.getOrNull()
        val subgenres = subgenresDeferred.getOrNull()
        val genreResults = genres?.results.orEmpty()
        val subgenreResults = subgenres?.results.orEmpty()
        // Genres are added before subgenres, so distinctBy keeps the genre entry when both share a
        // storage identity. Equal station counts sort by title.
        val items = buildList(genreResults.size + subgenreResults.size) {
            genreResults.forEach { add(toCatalogGenreCandidate(it, false)) }
            subgenreResults.forEach { add(toCatalogGenreCandidate(it, true)) }
        }.filter { it.title.isNotBlank() }
            .distinctBy { getStorageIdentity(it) }
            .sortedWith(
                compareByDescending<CatalogGenreCandidate> { it.stationsCount }
                    .thenBy { it.title }
            )
        // More pages exist if either source has a non-blank next link. A failed source counts as
        // having none.
        return CatalogGenreCandidatesPage(
            items = items,
            hasNext = !genres?.next.isNullOrBlank() || !subgenres?.next.isNullOrBlank(),
        )
    }

    override suspend fun getCitiesPageByCountry(
        countryId: Int,
        stateId: Int?,
        locale: String,
        limit: Int,
    ): LocationPage {
        val languageId = resolveLocationLanguageId(locale)
        val response = api.getCities(
            country = countryId,
            state = stateId,
            languageId = languageId,
            limit = limit,
            ordering = "name",
        )

        // Any non-null next, even a blank one, counts as another page.
        return LocationPage(
            results = response.results.map(CityDto::toDomain),
            hasNext = response.next != null,
        )
    }

    suspend fun getCityDetails(
        cityId: Int,
    ) = api.getCityDetails(cityId = cityId)
}
