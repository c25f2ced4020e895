/*
 * Keeps a local index of favorite stations' genres, countries and languages, filled from the
 * PCRadio API and stored through the DAO, and answers lookups and observable facet lists from it.
 * prepare looks up missing or stale stations 20 at a time, paging through the API, then reloads
 * stale genre labels. prepareDimensions fetches station details four at a time, then country and
 * language labels. Each prepare path holds its own mutex, so overlapping calls on one path run one
 * after another. Data older than StaleMillis counts as stale.
 */
package com.garrorel.pcradio.data.favorites

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.StationsByIdsRequest
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.favorites.FavoriteGenreFacet
import com.garrorel.pcradio.domain.favorites.FavoriteGenreIndexRepository
import com.garrorel.pcradio.domain.favorites.FavoriteStationTaxonomy
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class RoomFavoriteGenreIndex(
    private val dao: FavoriteGenreIndexDao,
    private val api: PCRadioApi,
    private val loadLabels: suspend (List<Int>, String) -> List<GenreDto>,
    private val now: () -> Long = { System.currentTimeMillis() },
) : FavoriteGenreIndexRepository {
    private val mutex = Mutex()
    private val dimensionMutex = Mutex()
    // Uses Long.MIN_VALUE as the cutoff instead of now() - StaleMillis, and a limit of 1 because
    // only emptiness matters.
    override suspend fun isComplete(): Boolean =
        dao.missingStationIds(1, Long.MIN_VALUE).isEmpty() &&
            !dao.hasMissingLabels()

    override suspend fun matchingStationIds(kind: Int, ids: Set<Int>): Set<Int> =
        dao.matchingFavorites(kind, ids.toList())
            .mapTo(mutableSetOf(), FavoriteStationDto::stationId)

    override fun observeFacets(language: String): Flow<List<FavoriteGenreFacet>> =
        dao.observeFacets(language)

    override suspend fun prepare(language: String) = mutex.withLock {
        while (true) {
            // The loop ends only when the DAO returns no ids, so every requested id must get a
            // fresh row below; otherwise the same batch would be asked for forever.
            val stationIds = dao.missingStationIds(20, now() - StaleMillis)
            if (stationIds.isEmpty()) break
            // Gathers the ids returned across all pages, so the ids the API never returned can be
            // found after paging ends.
            val stationsFound = buildSet {
                var page = 1
                do {
                    val response = api.getStationsByIds(
                        StationsByIdsRequest(stationIds), page = page, pageSize = 20, lang = language,
                    )
                    val stations = response.results.map(StationDto::toFavoriteTaxonomy)
                    // Each page is written before the next one is requested.
                    record(stations, language)
                    addAll(response.results.map(StationDto::id))
                    page++
                } while (response.next != null)
            }
            // Stations the API no longer returns are stored without genres so they are not requested again
            stationIds
                .filterNot(stationsFound::contains)
                .forEach { dao.replaceStation(FavoriteIndexStation(it, now()), emptyList(), emptyList()) }
        }
        // Runs after all stations are indexed, so labels linked by this run are included. For
        // example, 120 stale ids make three loadLabels calls of 50, 50 and 20.
        dao.staleLabelIds(language, now() - StaleMillis)
            .chunked(50)
            .forEach { chunk ->
                dao.insertLabels(
                    loadLabels(chunk, language).map {
                        // record stores labels with time 0L and no image, so they are older than
                        // any cutoff here and get reloaded with full data.
                        FavoriteIndexLabel(it.id, language, it.name, it.image_url, now())
                    },
                )
            }
    }
    override suspend fun matchingDimensionIds(kind: Int, language: String, ids: Set<Int>): Set<Int> =
        dao.matchingDimensionIds(kind, language, ids.toList()).toSet()

    override fun observeDimensionFacets(kind: String, language: String): Flow<List<FavoriteGenreFacet>> =
        dao.observeDimensionFacets(kind, language)

    override suspend fun prepareDimensions(language: String) = dimensionMutex.withLock {
        while (true) {
            val missing = dao.missingDetailIds(20, now() - StaleMillis)
            if (missing.isEmpty()) break
            // The four stations in a chunk are fetched concurrently. A failure cancels the rest of
            // the chunk and propagates out of prepareDimensions.
            missing.chunked(4).forEach { chunk ->
                coroutineScope { chunk.map { async { refreshStationDetails(it) } }.awaitAll() }
            }
            refreshDimensionLabels(language)
        }
        // Also covers the case where no details were missing and the loop broke at once.
        refreshDimensionLabels(language)
    }

    override suspend fun record(stations: List<FavoriteStationTaxonomy>, language: String) {
        stations.forEach { station ->
            val refreshedAt = now()
            // Links each genre and its parent. For example, genres 5 and 7 that both have parent 2
            // give [5, 2, 7]. Null and non-positive ids are dropped.
            val genreIds = station.genres
                .flatMap { listOfNotNull(it.id, it.parentId) }
                .filter { it > 0 }
                .distinct()
            // Labels are built only from each genre's own id and name, not from its parent.
            dao.replaceStation(
                FavoriteIndexStation(station.stationId, refreshedAt),
                genreIds.map { FavoriteIndexLink(station.stationId, it) },
                station.genres
                    .map { it.id to it.name }
                    .distinctBy { it.first }
                    .map { (id, name) ->
                        FavoriteIndexLabel(id, language, name, null, 0L)
                    },
            )
        }
    }

    private suspend fun refreshDimensionLabels(language: String) {
        // Only countries get an image (flag_url). Language labels store null.
        listOf("country", "language").forEach { kind ->
            dao.staleDimensionLabelIds(kind, language, now() - StaleMillis).forEach { id ->
                val label = if (kind == "country") {
                    api.getCountryDetails(id, language).let {
                        FavoriteDimensionLabel(kind, id, language, it.name, it.flag_url, now())
                    }
                } else {
                    api.getLanguageDetails(id, language).let {
                        FavoriteDimensionLabel(kind, id, language, it.name, null, now())
                    }
                }
                dao.insertDimensionLabel(label)
            }
        }
    }

    private suspend fun refreshStationDetails(stationId: Int) {
        // A 404 means no details. The snapshot is still written with no links, so the station is
        // not requested again until it goes stale. Any other HTTP error propagates.
        val details = try {
            api.getStationDetails(stationId)
        } catch (error: HttpException) {
            if (error.code() != 404) throw error
            null
        }
        dao.replaceDetails(
            FavoriteDetailSnapshot(stationId, now()),
            buildList {
                // A null, zero or negative country adds no link.
                details?.country?.takeIf { it > 0 }?.let {
                    add(FavoriteDimensionLink(stationId, "country", it))
                }
                details?.languages.orEmpty()
                    .filter { it > 0 }
                    .distinct()
                    .forEach { add(FavoriteDimensionLink(stationId, "language", it)) }
            },
        )
    }


    private companion object {
        /**
         * 86,400,000 ms, which is one day.
         */
        const val StaleMillis = 24L * 60L * 60L * 1000L

    }
}
