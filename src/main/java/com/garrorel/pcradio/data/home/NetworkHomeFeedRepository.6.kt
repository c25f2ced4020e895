package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.StationDto
import java.util.concurrent.CancellationException

class NetworkHomeFeedRepository(
    val stationRepository: StationRepository,
) : HomeFeedRepository {
    suspend fun loadListeningTodayBlock(
        country: HomeFeedCountry?,
        languageTag: String,
        seenStationIds: Set<Int>,
        limit: Int,
    ): HomeFeedBlock? {
        val response = loadStationPreviewPages(limit, seenStationIds) { page ->
            stationRepository.getListeningTodayStations(
                countryId = country?.id?.toString(),
                page = page,
                limit = maxOf(24, limit),
                languageTag = languageTag,
            )
        }
        val mappedResults = response.results.map { station -> mapStation(station) }
        // hasMoreStations is true when a next page exists or more than limit stations were mapped.
        val dedupedResults = mappedResults.take(limit)
        // Fewer than three stations yields no block.
        if (dedupedResults.size < 3) return null

        return HomeFeedBlock(
            kind = "today",
            feedScope = if (country == null) "global" else "mixed",
            hasMoreStations = response.next != null || mappedResults.size > dedupedResults.size,
            stations = dedupedResults,
        )
    }

    suspend fun loadListeningTodayStationsForGenre(
        geoCountry: HomeFeedCountry?,
        genreId: Int,
        languageTag: String,
    ): List<StationDto> {
        val response = try {
            stationRepository.getListeningTodayStations(
                countryId = geoCountry?.id?.toString(),
                listenerCountryId = geoCountry?.id?.toString(),
                tagId = genreId,
                page = 1,
                limit = 24,
                languageTag = languageTag,
            )
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so that coroutine cancellation is not turned into
            // an empty result.
            throw e
        } catch (e: Exception) {
            return emptyList()
        }

        // distinctBy keeps the first station per id; with a country, only its stations remain.
        return response.results
            .asSequence()
            .distinctBy { it.id }
            .filter { station -> geoCountry == null || station.countryId == geoCountry.id }
            .toList()
    }

    suspend fun loadPersonalizedBlock(
        profile: HomeListeningProfile,
        geoCountry: HomeFeedCountry?,
        languageTag: String,
        seenStationIds: Set<Int>,
        blocks: Boolean,
        targetCount: Int,
    ): HomeFeedBlock? {
        // Ids of the two highest ranked top-level genres
        val topGenreIds = profile.rankedGenres
            .map { rankedGenre -> rankedGenre.genre }
            .filter { it.parentId == null }
            .map { it.id }
            .take(2)
        // Without a top-level genre in the profile there is nothing to query.
        if (topGenreIds.isEmpty()) return null

        val historyStationIds = profile.historyStationIds
        // A failed request counts as empty unless [blocks] asks for the error to be rethrown.
        val primaryStations = try {
            val countryIds = geoCountry?.let { safeCountry -> listOf(safeCountry.id) }
            stationRepository.getStationsUniversalByIds(
                countries = countryIds,
                genres = topGenreIds,
                order = "rating",
                page = 1,
                limit = 24,
                languageTag = languageTag,
            ).stations
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (blocks) throw e
            emptyList()
        }
        // The second query drops the country filter and runs only when a country was set; without
        // one, the primary query is already unfiltered by country.
        val fallbackStations = when {
            geoCountry == null -> emptyList()
            else -> try {
                stationRepository.getStationsUniversalByIds(
                    genres = topGenreIds,
                    order = "rating",
                    page = 1,
                    limit = 24,
                    languageTag = languageTag,
                ).stations
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (blocks) throw e
                emptyList()
            }
        }

        // Primary stations come first, so distinctBy keeps their entry and order; stations already
        // seen or in the listening history are dropped.
        val mergedResults = (primaryStations + fallbackStations)
            .distinctBy { it.id }
            .filter { station ->
                station.id !in seenStationIds && station.id !in historyStationIds
            }
            .map { station -> mapStation(station) }

        val dedupedResults = mergedResults.take(targetCount)
        if (dedupedResults.size < 3) return null

        // hasMoreStations counts raw results before filtering, e.g. 24 + 24 fetched and 10 kept
        // gives true. The scope is "country" only when a country was set and its query returned
        // stations.
        return HomeFeedBlock(
            kind = "personalized",
            feedScope = if (
                geoCountry == null ||
                primaryStations.isEmpty()
            ) "global" else "country",
            hasMoreStations = (primaryStations.size + fallbackStations.size) > dedupedResults.size,
            stations = dedupedResults,
        )
    }
}
