package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.home.RankHomeGenreCandidatesUseCase
import java.util.concurrent.CancellationException

class NetworkHomeFeedRepository(
    val stationRepository: StationRepository,
    val historyRepository: HistoryRepository,
) : HomeFeedRepository {

    suspend fun loadEditorChoiceBlock(
        countryKey: HomeFeedCountry?,
        languageCode: String?,
        excludedIds: Set<Int>,
        throwOnError: Boolean,
        desiredVisibleCount: Int,
    ): HomeFeedBlock? {
        val response = try {
            loadStationPreviewPages(desiredVisibleCount, excludedIds) { page ->
                stationRepository.getEditorChoiceStations(
                    country = countryKey?.id?.toString(),
                    page = page,
                    pageSize = desiredVisibleCount.coerceAtLeast(24),
                    languageCode = languageCode,
                )
            }
        } catch (error: CancellationException) {
            // CancellationException is itself an Exception, so it must be caught first and
            // rethrown. Otherwise the generic handler below would swallow coroutine cancellation.
            throw error
        } catch (error: Exception) {
            // With throwOnError false, a failed load just leaves this block out.
            if (throwOnError) throw error
            return null
        }

        val uniqueIds = mutableSetOf<Int>()
        val mappedStations = response.results
            .filter { it.id !in excludedIds }
            .filter { uniqueIds.add(it.id) }
            .map { mapStation(it) }
        // Fewer than 3 usable stations means the block is not shown at all.
        val stations = mappedStations
            .take(desiredVisibleCount)
            .takeIf { it.size >= 3 }
            ?: return null

        return HomeFeedBlock(
            id = "editor_choice",
            scope = if (countryKey != null) "mixed" else "global",
            canShowMore = response.next != null || mappedStations.size > stations.size,
            stations = stations,
        )
    }

    override suspend fun loadGenreCandidates(
        data: HomeFeedData,
        request: HomeFeedRequest,
    ): List<HomeFeedGenre> = genreCandidatesCache.getOrLoad(sectionCacheKey(data, request, "candidates")) {
        val history = historyRepository.getAll().sortedByDescending { it.timestamp }
        val listeningProfile = loadListeningProfile(
            history = history,
            languageCode = request.languageTag,
            homeKnownGenres = resolveHomeKnownGenres(data),
        )
        val popularListeningFamilies = listeningProfile.rankedGenres
            .map { it.genre }
            .filter { genre -> genre.parentId == null }

        // Top-level genres: from the feed without a country, otherwise the country's top genres
        val country = data.country
        val genrePool = if (country == null) {
            data.genres.filter { genre -> genre.parentId == null }
        } else {
            stationRepository.getTopGenresByCountry(country.id, 24, request.languageTag)
                .filter { genre -> genre.parent == null }
                .map { genre ->
                    HomeFeedGenre(genre.id, genre.name, null, genre.stations_count ?: 0, genre.image_url)
                }
        }

        // associateBy keeps the last entry per id, so a listening-profile genre replaces a pool
        // genre with the same id.
        val candidates = (genrePool + popularListeningFamilies).associateBy { it.id }
        val candidateIds = RankHomeGenreCandidatesUseCase().invoke(
            candidateIds = popularListeningFamilies.map { it.id },
            rankedGenreIds = genrePool.associate { genre -> genre.id to genre.stationsCount },
        )

        candidateIds.mapNotNull { genreId -> candidates[genreId] }
    }

    suspend fun loadGenreListeningTodayBlock(
        countryKey: HomeFeedCountry?,
        genreId: Int,
        subgenreId: Int?,
        languageCode: String?,
    ): HomeFeedBlock? {
        // Keeps only stations that are actually tagged with the subgenre. With no subgenre this
        // list is empty.
        val countryGenreStations = subgenreId
            ?.let { id ->
                loadListeningTodayStationsForGenre(
                    countryKey = countryKey,
                    genreId = id,
                    languageCode = languageCode,
                )
            }
            .orEmpty()
            .filter { it.subgenres.any { subgenre -> subgenre.id == subgenreId } }
        // Load the whole genre as well unless the subgenre alone gives enough stations
        val requestedStations = if (subgenreId != null && countryGenreStations.size >= 8) {
            // 8 or more subgenre stations already fill the block, so the second request for the
            // whole genre is skipped.
            emptyList()
        } else {
            loadListeningTodayStationsForGenre(
                countryKey = countryKey,
                genreId = genreId,
                languageCode = languageCode,
            )
        }
        val stations = resolveGenreListeningTodayStations(
            requestedStations = requestedStations,
            countryGenreStations = countryGenreStations,
            genreId = subgenreId,
        )
            .map { mapStation(it) }
        if (stations.size < 3) return null

        // canShowMore is true only when more than 8 stations were resolved.
        return HomeFeedBlock(
            id = "today",
            scope = if (countryKey != null) "country" else "global",
            canShowMore = stations.size > 8,
            stations = stations,
        )
    }

    override suspend fun loadGenreRail(
        genre: HomeFeedGenre,
        data: HomeFeedData,
        request: HomeFeedRequest,
    ): HomeFeedBlock? = genreRailCache.getOrLoad(sectionCacheKey(data, request, "genre_${genre.id}")) {
        loadGenreRailSection(
            genre = genre,
            data = data,
            request = request,
        )
    }

    val genreCandidatesCache = HomeSectionMemoryCache()

    val genreRailCache = HomeSectionMemoryCache()

}
