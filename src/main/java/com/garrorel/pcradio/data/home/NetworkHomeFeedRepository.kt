package com.garrorel.pcradio.data.home

import android.os.SystemClock
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.HomeApi
import com.garrorel.pcradio.data.dto.NoOpUserStationDao
import com.garrorel.pcradio.data.dto.NoOpUserStationHistoryDao
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class NetworkHomeFeedRepository(
    private val homeApi: HomeApi,
    private val stationRepository: StationRepository,
    private val historyRepository: HistoryRepository,
    private val userStationDao: UserStationDao = NoOpUserStationDao,
    private val userStationHistoryDao: UserStationHistoryDao = NoOpUserStationHistoryDao,
    private val userStationLogoStore: UserStationLogoStore? = null,
    private val elapsedRealtimeProvider: () -> Long = { SystemClock.elapsedRealtime() },
    private val memoryCache: HomeFeedMemoryCache = HomeFeedMemoryCache(),
    private val baseMemoryCache: HomeFeedMemoryCache = HomeFeedMemoryCache(),
    private val recentStationsMemoryCache: HomeRecentStationsMemoryCache = HomeRecentStationsMemoryCache(),
) : HomeFeedRepository {
    // Each section cache is timed with the same clock as the rest of the repository, so tests can
    // substitute one provider for all of them.
    private val deferredCache = HomeSectionMemoryCache(elapsedRealtimeProvider)
    private val genreCandidatesCache = HomeSectionMemoryCache(elapsedRealtimeProvider)
    private val genreRailCache = HomeSectionMemoryCache(elapsedRealtimeProvider)

    private fun buildDefaultBlocks(
        baseBlocks: List<HomeFeedBlock>,
        listeningTodayBlock: HomeFeedBlock?,
        recentStationsBlock: HomeFeedBlock?,
        favoritesBlock: HomeFeedBlock?,
    ): List<HomeFeedBlock> {
        val baseBlocksByType = baseBlocks.groupBy { it.type }
        val orderedCandidates = mutableListOf<HomeFeedBlock>()

        // Order of the default feed: popular, then listening-today, favorites, recent, then live
        // (conditionally), new, and every other base block in its original order.
        baseBlocksByType["popular"]?.forEach { orderedCandidates += it }
        listOfNotNull(
            listeningTodayBlock,
            favoritesBlock,
            recentStationsBlock,
        ).forEach { orderedCandidates += it }
        // Live blocks are only placed here when there is no listening-today block. The catch-all
        // filter below also excludes "live", so with a listening-today block present, live blocks
        // never appear at all.
        if (listeningTodayBlock == null) {
            baseBlocksByType["live"]?.forEach { orderedCandidates += it }
        }
        baseBlocksByType["new"]?.forEach { orderedCandidates += it }
        orderedCandidates += baseBlocks.filter { block ->
            block.type != "popular" &&
                block.type != "live" &&
                block.type != "new"
        }

        // Each station is kept only in the first block that lists it.
        val seenStationIds = LinkedHashSet<String>()
        // Blocks are visited in priority order, so a station shown in an earlier block is removed
        // from later ones. A block that loses stations this way gets hasMore set, and a block left
        // empty is dropped.
        return orderedCandidates.mapNotNull { block ->
            val uniqueStations = block.stations.filter { station -> seenStationIds.add(station.id) }
            // Personalized, editor's choice and listening-today blocks need at least three stations.
            val hasEnoughStations = (block.type != "personalized" || uniqueStations.size >= 3) &&
                (block.type != "editor_choice" || uniqueStations.size >= 3) &&
                (block.type != "today" || uniqueStations.size >= 3)
            if (hasEnoughStations && uniqueStations.isNotEmpty()) {
                block.copy(
                    stations = uniqueStations,
                    hasMore = block.hasMore || block.stations.size > uniqueStations.size,
                )
            } else {
                null
            }
        }
    }

    private suspend fun enrichDefaultFeed(
        feed: HomeFeedData,
        request: HomeFeedRequest,
        country: HomeFeedCountry,
    ): HomeFeedData = coroutineScope {
        // Favorite and history IDs are deduplicated among themselves but may repeat feed IDs. The
        // cache lookup below deduplicates again.
        val candidateStationIds = (
            feed.blocks
                .asSequence()
                .flatMap { block -> block.stations.asSequence().map(HomeFeedStation::id) }
                .distinct()
                .toList()
            ) +
            (request.favoriteStationIds + request.historyStationIds)
                .filter { it.isNotBlank() }
                .distinct()

        // With nothing to resolve, no network call is made and the blocks are only normalized.
        if (candidateStationIds.isEmpty()) {
            return@coroutineScope feed.copy(
                blocks = normalizeBlocks(
                    mode = "",
                    candidateBlocks = feed.blocks,
                ),
            )
        }

        val cachedStations = candidateStationIds
            .asSequence()
            .distinct()
            .mapNotNull(stationRepository::getCachedStation)
            .filter { station ->
                matchesPlayableHomeFeedCountry(
                    stationCountryId = station.country,
                    selectedCountryId = country.id,
                )
            }
            .sortedWith(::compareHomeFeedStationsForPlayback)
            .toList()

        // These are candidate IDs with no cached station that passed the country filter. That
        // includes IDs cached under another country, which are then asked for remotely.
        val remoteFallbackStationIds = candidateStationIds
            .asSequence()
            .filterNot { stationId -> cachedStations.any { it.id == stationId } }
            .toList()

        val remoteFallbackStations = if (remoteFallbackStationIds.isEmpty()) {
            emptyList()
        } else {
            // IDs are fetched in concurrent batches of 50; for example, 120 IDs become three calls
            // of 50, 50 and 20. If one batch throws, coroutineScope cancels the rest and the whole
            // enrichment fails.
            remoteFallbackStationIds
                .chunked(50)
                .map { chunk ->
                    async {
                        homeApi.getStationsByIds(
                            ids = chunk,
                            countryId = country.id,
                        )
                    }
                }
                .awaitAll()
                .flatten()
                .distinctBy(StationDto::id)
                .filter { station ->
                    matchesPlayableHomeFeedCountry(
                        stationCountryId = station.country,
                        selectedCountryId = country.id,
                    )
                }
        }

        // Remote stations come first, so if an ID appears in both lists the remote copy is the one
        // kept.
        val stationsById = (remoteFallbackStations + cachedStations)
            .distinctBy(StationDto::id)
            .associateBy(StationDto::id)
        // After resolving, filtering by country and sorting, each block is capped at eight
        // stations. hasMore is set whenever stations were dropped.
        val enrichedBlocks = feed.blocks.map { block ->
            val filteredStations = block.stations
                .mapNotNull { station ->
                    val resolvedStation = stationsById[station.id]
                    // A station with no resolved data survives only if it already carries its own
                    // stream URL.
                    when {
                        resolvedStation != null -> station.withResolvedHomeFields(resolvedStation)
                        station.streamUrl != null -> station
                        else -> null
                    }
                }
                .filter { station ->
                    matchesPlayableHomeFeedCountry(
                        stationCountryId = station.country,
                        selectedCountryId = country.id,
                    )
                }
                .sortedWith(::compareHomeFeedStations)
                .take(8)

            if (filteredStations.isEmpty()) {
                null
            } else {
                block.copy(
                    stations = filteredStations,
                    hasMore = block.hasMore || block.stations.size > filteredStations.size,
                )
            }
        }.filterNotNull()

        return@coroutineScope feed.copy(
            blocks = normalizeBlocks(
                mode = "",
                candidateBlocks = enrichedBlocks,
            ),
        )
    }

    private suspend fun enrichGenreFeed(
        feed: HomeFeedData,
        request: HomeFeedRequest,
        country: HomeFeedCountry,
    ): HomeFeedData {
        // Without a genre, or when no listening-today block loads, the feed is returned as is,
        // without normalizing.
        val genreId = request.selectedGenreId ?: return feed
        val listeningTodayBlock = loadGenreListeningTodayBlock(
            country = country,
            genreId = genreId,
            subgenreId = request.selectedSubgenreId,
            languageTag = request.languageTag,
        ) ?: return feed
        return feed.copy(
            blocks = normalizeBlocks(
                mode = "genre",
                candidateBlocks = feed.blocks + listeningTodayBlock,
            ),
        )
    }

    private suspend fun enrichKnownGenreMetadata(
        discoveredStations: Collection<StationDto>,
        metadata: List<HomeFeedGenre>,
        themeMode: String?,
    ): List<HomeFeedGenre> {
        // Metadata is keyed by ID plus parent, but only IDs are fetched. A genre ID seen under two
        // parents is requested once.
        val metadataById = metadata.associateBy { genre ->
            HomeListeningGenreKey(id = genre.id, parentId = genre.parentId)
        }
        // Genres of the given stations that still have no artwork.
        val knownGenreIds = discoveredStations
            .asSequence()
            .flatMap { station ->
                sequence {
                    station.genres.orEmpty().forEach { genre ->
                        yield(HomeListeningGenreKey(id = genre.id, parentId = genre.parentId))
                    }
                    station.subgenres.orEmpty().forEach { subgenre ->
                        yield(HomeListeningGenreKey(id = subgenre.id, parentId = subgenre.parentId))
                    }
                }
            }
            .distinct()
            .filter { id ->
                val existing = metadataById[id]
                existing?.imageUrl.isNullOrBlank()
            }
            .map(HomeListeningGenreKey::id)
            .distinct()
            .toList()
        if (knownGenreIds.isEmpty()) return metadata

        val fetchedGenres = try {
            stationRepository.getGenresByIds(knownGenreIds, themeMode)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        val resolvedGenres = fetchedGenres
            .map { genre ->
                HomeFeedGenre(
                    id = genre.id,
                    name = genre.name,
                    parentId = genre.parent,
                    stationsCount = genre.stations_count ?: 0,
                    imageUrl = NetworkModule.resolveMediaUrl(genre.image_url)
                        .ifBlank { null },
                )
            }

        return mergeHomeGenreMetadata(
            existing = metadata,
            updates = resolvedGenres,
        )
    }

    companion object {
        private val GENRE_BLOCK_PRIORITY = listOf(
            "trending",
            "today",
            "live",
            "local",
            "new",
            "global",
        )
    }
}
