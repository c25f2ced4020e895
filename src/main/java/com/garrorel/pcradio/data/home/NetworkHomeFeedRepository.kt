/*
 * Builds the home screen feed from a home API response, station lookups by id and listening
 * history, and caches each stage in memory per request. loadBaseHomeFeedFromNetwork resolves the
 * country, calls the home API and widens tablet blocks. loadCachedOrNetworkBaseFeed keeps that
 * base feed in baseMemoryCache. loadHomeFeedEnrichment then re-resolves stations or adds a genre
 * listening-today block, and stores the result in memoryCache, which the loaders check before
 * baseMemoryCache. Deferred blocks, genre candidates and genre rails load on demand into three
 * section caches keyed by request, effective country and slot, and withCachedSections lays them
 * back onto a base feed. Each catch rethrows cancellation before turning other failures into null,
 * empty or stale results.
 */
package com.garrorel.pcradio.data.home

import android.os.SystemClock
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.HomeApi
import com.garrorel.pcradio.data.api.HomeBlockDto
import com.garrorel.pcradio.data.api.HomeCountryDto
import com.garrorel.pcradio.data.api.HomeFeedResponseDto
import com.garrorel.pcradio.data.api.HomeGenreDto
import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import com.garrorel.pcradio.data.dto.NoOpUserStationDao
import com.garrorel.pcradio.data.dto.NoOpUserStationHistoryDao
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.home.RankHomeGenreCandidatesUseCase
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

/**
 * memoryCache holds enriched feeds written by loadHomeFeed and loadHomeFeedEnrichment, while
 * baseMemoryCache holds base feeds written only by loadCachedOrNetworkBaseFeed. The DAO defaults
 * are no-op objects, and a null logo store gives user stations empty logo URLs. All cache
 * timestamps come from elapsedRealtimeProvider, so freshness follows the monotonic
 * elapsed-realtime clock unless a caller injects another clock.
 */
class NetworkHomeFeedRepository internal constructor(
    private val homeApi: HomeApi,
    internal val stationRepository: StationRepository,
    internal val historyRepository: HistoryRepository,
    private val userStationDao: UserStationDao = NoOpUserStationDao,
    private val userStationHistoryDao: UserStationHistoryDao = NoOpUserStationHistoryDao,
    private val userStationLogoStore: UserStationLogoStore? = null,
    private val elapsedRealtimeProvider: () -> Long = { SystemClock.elapsedRealtime() },
    private val memoryCache: HomeFeedMemoryCache = HomeFeedMemoryCache(),
    private val baseMemoryCache: HomeFeedMemoryCache = HomeFeedMemoryCache(),
    private val recentStationsMemoryCache: HomeRecentStationsMemoryCache = HomeRecentStationsMemoryCache(),
) : HomeFeedRepository {
    // Deferred blocks per sectionCacheKey with the block id as slot; loadDeferredBlock fills it
    // and withCachedSections peeks the today, personalized and editor_choice slots.
    private val deferredCache = HomeSectionMemoryCache(elapsedRealtimeProvider)
    // Ranked genre candidates under the slot "candidates", read back by withCachedSections to walk
    // the genre rails in order.
    private val genreCandidatesCache = HomeSectionMemoryCache(elapsedRealtimeProvider)
    // One genre rail per slot "genre_<id>", peeked by withCachedSections in candidate order.
    private val genreRailCache = HomeSectionMemoryCache(elapsedRealtimeProvider)

    // Orders blocks as popular, then listening-today, favorites and recent stations, then live
    // only when there is no listening-today block, then new, then every other base block in its
    // original order. Example: popular lists stations 1 to 5 and today lists 3, 4, 6, 7; today
    // keeps only 6 and 7, has fewer than three, and is dropped, yet 6 and 7 stay marked as seen
    // for later blocks.
    private fun buildDefaultBlocks(
        baseBlocks: List<HomeFeedBlock>,
        listeningTodayBlock: HomeFeedBlock?,
        recentStationsBlock: HomeFeedBlock?,
        favoritesBlock: HomeFeedBlock?,
    ): List<HomeFeedBlock> {
        // Several blocks of the same type stay together in their original order.
        val baseBlocksByType = baseBlocks.groupBy { it.type }
        val orderedCandidates = mutableListOf<HomeFeedBlock>()

        baseBlocksByType["popular"]?.forEach { orderedCandidates += it }
        listOfNotNull(
            listeningTodayBlock,
            favoritesBlock,
            recentStationsBlock,
        ).forEach { orderedCandidates += it }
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
        val seenStationIds = LinkedHashSet<Int>()
        return orderedCandidates.mapNotNull { block ->
            val uniqueStations = block.stations.filter { station -> seenStationIds.add(station.id) }
            // Personalized, editor's choice and listening-today blocks need at least three stations.
            val hasEnoughStations = (block.type != "personalized" || uniqueStations.size >= 3) &&
                (block.type != "editor_choice" || uniqueStations.size >= 3) &&
                (block.type != "today" || uniqueStations.size >= 3)
            if (hasEnoughStations && uniqueStations.isNotEmpty()) {
                // hasMore turns true whenever deduplication removed stations, even if the source
                // block said false.
                block.copy(
                    stations = uniqueStations,
                    hasMore = block.hasMore || block.stations.size > uniqueStations.size,
                )
            } else {
                null
            }
        }
    }

    // Looks up every station named in the feed by id and rebuilds each block from those results,
    // applying the country filter. The base feed's blocks and order are kept; only their station
    // lists change.
    private suspend fun enrichDefaultFeed(
        feed: HomeFeedData,
        request: HomeFeedRequest,
        country: HomeFeedCountry?,
    ): HomeFeedData = coroutineScope {
        val candidateStationIds = (
            feed.blocks
                .asSequence()
                .flatMap { block -> block.stations.asSequence().map(HomeFeedStation::id) }
                .distinct()
                .toList()
            )

        // With no stations in any block there is nothing to look up; normalizeBlocks with a
        // non-genre mode hands the blocks back unchanged.
        if (candidateStationIds.isEmpty()) {
            return@coroutineScope feed.copy(
                blocks = normalizeBlocks(
                    mode = "",
                    blocks = feed.blocks,
                ),
            )
        }

        val cachedStations = emptyList<StationDto>()

        val remoteFallbackStationIds = candidateStationIds
            .asSequence()
            .filterNot { stationId -> cachedStations.any { it.id == stationId } }
            .toList()

        val remoteFallbackStations = if (remoteFallbackStationIds.isEmpty()) {
            emptyList()
        } else {
            // Ids go out in chunks of 50, requested concurrently inside coroutineScope, so a
            // failure in one chunk cancels the others and propagates out of this method. Example:
            // 120 ids make three requests of 50, 50 and 20. Stations without a country id pass the
            // country filter, as does every station when no country is selected.
            remoteFallbackStationIds
                .chunked(50)
                .map { chunk ->
                    async {
                        stationRepository.getStationsByIdsChunked(
                            ids = chunk,
                            language = request.languageTag,
                        )
                    }
                }
                .awaitAll()
                .flatten()
                .distinctBy(StationDto::id)
                .filter { station ->
                    matchesPlayableHomeFeedCountry(
                        stationCountryId = station.country,
                        selectedCountryId = country?.id,
                    )
                }
        }

        val stationsById = (remoteFallbackStations + cachedStations)
            .distinctBy(StationDto::id)
            .associateBy(StationDto::id)
        // Per block, stations are remapped, filtered by country again, sorted so stations with a
        // stream URL come first, and capped at 8. Stations the lookup did not return have no
        // country in stationsById and therefore pass the second filter.
        val enrichedBlocks = feed.blocks.map { block ->
            val filteredStations = block.stations
                .mapNotNull { station ->
                    val resolvedStation = stationsById[station.id]
                    // A station the lookup returned is remapped from the fresh result; one it did
                    // not return survives only if its feed copy already has a stream URL,
                    // otherwise it is dropped.
                    when {
                        resolvedStation != null -> mapStation(resolvedStation)
                        station.streamUrl != null -> station
                        else -> null
                    }
                }
                .filter { station ->
                    matchesPlayableHomeFeedCountry(
                        stationCountryId = stationsById[station.id]?.country,
                        selectedCountryId = country?.id,
                    )
                }
                .sortedWith(::compareHomeFeedStations)
                .take(8)

            // A block left with no stations disappears. Example: a block of 12 stations trimmed to
            // 8 keeps hasMore true.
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
                blocks = enrichedBlocks,
            ),
        )
    }

    // Only appends a listening-today block for the selected genre or subgenre. Without a selected
    // genre, or when fewer than three stations are found, the feed comes back untouched. The
    // appended block then goes through genre-mode normalizeBlocks, which strips stations already
    // shown in earlier blocks.
    private suspend fun enrichGenreFeed(
        feed: HomeFeedData,
        request: HomeFeedRequest,
        country: HomeFeedCountry?,
    ): HomeFeedData {
        val genreId = request.selectedGenreId ?: return feed
        val listeningTodayBlock = loadGenreListeningTodayBlock(
            countryKey = country,
            genreId = genreId,
            subgenreId = request.selectedSubgenreId,
            languageCode = request.languageTag,
        ) ?: return feed
        return feed.copy(
            blocks = normalizeBlocks(
                mode = "genre",
                blocks = feed.blocks + listeningTodayBlock,
            ),
        )
    }

    // Fills in artwork for genres the given stations belong to. Keys pair id with parent id, so a
    // top-level entry and a subgenre entry with the same id are checked separately, but the
    // request is made once per distinct id. Only ids whose known metadata lacks a non-blank image
    // URL are requested.
    private suspend fun enrichKnownGenreMetadata(
        discoveredStations: Collection<StationDto>,
        metadata: List<HomeFeedGenre>,
        themeMode: String?,
    ): List<HomeFeedGenre> {
        val metadataById = metadata.associateBy { genre ->
            HomeListeningGenreKey(id = genre.id, parentId = genre.parentId)
        }
        // Genres of the given stations that still have no artwork.
        val knownGenreIds = discoveredStations
            .asSequence()
            .flatMap { station ->
                sequence {
                    station.genres.orEmpty().forEach { genre ->
                        yield(HomeListeningGenreKey(id = genre.id, parentId = null))
                    }
                    station.subgenres.orEmpty().forEach { subgenre ->
                        yield(HomeListeningGenreKey(id = subgenre.id, parentId = subgenre.parent))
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
        // When every genre already has artwork no request is made.
        if (knownGenreIds.isEmpty()) return metadata

        // A failed lookup counts as nothing fetched, and the merge below still returns the known
        // metadata.
        val fetchedGenres = try {
            stationRepository.getGenresByIds(knownGenreIds, themeMode)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        // Blank resolved image URLs are stored as null and a missing stations count becomes 0.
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
            knownGenres = metadata,
            fetchedGenres = resolvedGenres,
        )
    }

    // ---- from NetworkHomeFeedRepository.2.kt
    private suspend fun expandTabletBaseFeed(
        result: HomeFeedData,
        request: HomeFeedRequest,
    ): HomeFeedData {
        // Expansion applies only to the default feed when more than 8 stations per block are
        // requested.
        if (request.stationLimit <= 8 || result.mode != "default") return result
        val expanded = result.blocks.map { block ->
            if (block.type !in setOf("popular", "new") || !block.hasMore || block.stations.size >= request.stationLimit) {
                return@map block
            }
            // Existing stations keep their order at the front; paging restarts at page 1 and
            // putIfAbsent skips stations already present.
            val merged = linkedMapOf<Int, HomeFeedStation>()
            block.stations.forEach { station -> merged[station.id] = station }
            var page = 1
            var exhausted = false
            // A failed page request leaves the block as it was.
            try {
                while (merged.size < request.stationLimit && !exhausted) {
                    val country = result.country
                    val baseCountryId = country?.id?.toString()
                    // Country-scoped and other non-global blocks query the feed's country, while
                    // global blocks query without one; with no resolved country the list ends up
                    // null either way.
                    val scopeCountryId = if (block.scope != "global") baseCountryId else null
                    val countryIds = if (block.scope == "country") country?.let { listOf(it.id) } else null
                    // New blocks page by the "new" sort, popular blocks by "for_you".
                    val rawSort = if (block.type == "new") "new" else "for_you"
                    val response = stationRepository.getSmartRatingStations(
                        query = null,
                        genreIds = null,
                        countryIds = (countryIds ?: listOfNotNull(scopeCountryId?.toInt())).map { it.toString() }.ifEmpty { null },
                        languageIds = null,
                        tagIds = null,
                        excludeIds = null,
                        name = null,
                        sortBy = rawSort,
                        limit = request.stationLimit,
                        pageNumber = page,
                        languageTag = request.languageTag,
                    )
                    page += 1
                    response.stations.forEach { station ->
                        merged.putIfAbsent(station.id, mapStation(station))
                    }
                    // Any response without hasNext equal to true ends the loop, even below the
                    // limit.
                    exhausted = response.hasNext != true
                }
                // Example: limit 16, 8 existing stations, page 1 returns 16 of which 6 are
                // duplicates; merged holds 18, the loop stops, 16 are kept, and hasMore stays true
                // because 18 exceeds the limit even if that page had no next.
                block.copy(
                    stations = merged.values.take(request.stationLimit),
                    hasMore = !(exhausted && merged.size <= request.stationLimit),
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                block
            }
        }
        return result.copy(blocks = expanded)
    }

    // A fresh entry in either cache counts, matching the two caches loadCachedOrNetworkBaseFeed
    // reads before going to the network.
    override fun isBaseHomeFeedFresh(request: HomeFeedRequest): Boolean {
        val key = request.toHomeFeedCacheKey()
        val now = elapsedRealtimeProvider().toLong()
        return baseMemoryCache.getFresh(key, now) != null || memoryCache.getFresh(key, now) != null
    }

    override suspend fun loadBaseHomeFeed(request: HomeFeedRequest, forceRefresh: Boolean): HomeFeedData {
        // A forced refresh drops both feed entries for the request and every section entry built
        // for the same request key, whatever its country or slot, so withCachedSections then has
        // nothing to restore.
        if (forceRefresh) {
            val key = request.toHomeFeedCacheKey()
            memoryCache.invalidate(key)
            baseMemoryCache.invalidate(key)
            deferredCache.invalidate { it.matchesDeferredKey(key) }
            genreCandidatesCache.invalidate { it.matchesGenreCandidateKey(key) }
            genreRailCache.invalidate { it.matchesGenreRailKey(key) }
        }
        // withCachedSections runs on cached and network results alike.
        return loadCachedOrNetworkBaseFeed(request, forceRefresh).withCachedSections(request)
    }

    // ---- from NetworkHomeFeedRepository.3.kt

    suspend fun loadBaseHomeFeedFromNetwork(
        request: HomeFeedRequest,
    ): HomeFeedData {
        // The country is resolved first because the home API call is scoped by its id; a null
        // country sends no country id.
        val country = resolveEffectiveCountry(
            request = request,
        )
        val mainResponse = homeApi.getHomeFeed(
            countryId = country?.id,
            genreId = request.selectedGenreId,
            subgenreId = request.selectedSubgenreId,
            lang = request.languageTag,
        )
        // The history snapshot only supplies the hasRecentHistory flag; recent stations are left
        // empty in the base feed.
        val recentHistorySnapshot = readRecentHistorySnapshot()
        val baseData = mapResponse(
            dto = mainResponse,
            fallbackCountry = country,
            recentStations = emptyList(),
            isPartial = false,
        ).copy(hasRecentHistory = recentHistorySnapshot.hasRecentHistory)
        // Tablet expansion runs before the result reaches any cache, so cached base feeds already
        // hold the expanded blocks.
        return expandTabletBaseFeed(
            result = baseData,
            request = request,
        )
    }

    suspend fun loadCachedOrNetworkBaseFeed(
        request: HomeFeedRequest,
        forceRefresh: Boolean,
    ): HomeFeedData {
        val key = request.toHomeFeedCacheKey()
        val nowMillis = elapsedRealtimeProvider()
        // The enriched cache is tried before the base cache, so an enriched feed wins when both
        // are fresh; a hit only has its hasRecentHistory flag re-read.
        if (!forceRefresh) {
            memoryCache.getFresh(
                key = key,
                nowMillis = nowMillis,
            )?.let { cachedBaseData ->
                return cachedBaseData.withFreshRecentHistoryFlag()
            }
            baseMemoryCache.getFresh(
                key = key,
                nowMillis = nowMillis,
            )?.let { cachedBaseData ->
                return cachedBaseData.withFreshRecentHistoryFlag()
            }
        }

        return try {
            val networkBaseData = withHomeRequestDeadline {
                loadBaseHomeFeedFromNetwork(
                    request = request,
                )
            }
            // Only the base cache is written here, stamped after the load finishes.
            baseMemoryCache.put(
                key = key,
                data = networkBaseData,
                nowMillis = elapsedRealtimeProvider(),
            )
            networkBaseData
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // On a network failure, fall back to stale cached data unless a refresh was forced
            if (!forceRefresh) {
                // Stale entries are tried in the same order, enriched then base; when neither
                // exists the original error is rethrown.
                memoryCache.getStale(
                    key = key,
                    nowMillis = elapsedRealtimeProvider(),
                )?.let { cachedBaseData ->
                    return cachedBaseData.withFreshRecentHistoryFlag()
                }
                baseMemoryCache.getStale(
                    key = key,
                    nowMillis = elapsedRealtimeProvider(),
                )?.let { cachedBaseData ->
                    return cachedBaseData.withFreshRecentHistoryFlag()
                }
            }
            throw error
        }
    }

    // Each block loads once per request key, effective country of data and blockId, and later
    // calls get the cached value; the same block id for another country loads separately.
    override suspend fun loadDeferredBlock(
        blockId: String,
        data: HomeFeedData,
        request: HomeFeedRequest,
    ): HomeFeedBlock? = deferredCache.getOrLoad(sectionCacheKey(data, request, blockId)) {
        loadDeferredBlockFromNetwork(
            feed = data,
            type = blockId,
            request = request,
        )
    } as HomeFeedBlock?

    // ---- from NetworkHomeFeedRepository.4.kt

    suspend fun loadEditorChoiceBlock(
        countryKey: HomeFeedCountry?,
        languageCode: String?,
        excludedIds: Set<Int>,
        throwOnError: Boolean,
        desiredVisibleCount: Int,
    ): HomeFeedBlock? {
        // Pages hold at least 24 stations, and loadStationPreviewPages keeps paging only when more
        // than 8 stations are desired. With throwOnError false any failure gives no block instead
        // of an error.
        val response = try {
            loadStationPreviewPages(desiredVisibleCount, excludedIds) { page ->
                stationRepository.getEditorChoiceStations(
                    countryContext = countryKey?.id?.toString(),
                    page = page,
                    pageSize = desiredVisibleCount.coerceAtLeast(24),
                    lang = languageCode,
                )
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (throwOnError) throw error
            return null
        }

        // The preview pages already skip excluded and repeated ids; the block is built only from
        // ids outside excludedIds, each once.
        val uniqueIds = mutableSetOf<Int>()
        val mappedStations = response.results
            .filter { it.id !in excludedIds }
            .filter { uniqueIds.add(it.id) }
            .map { mapStation(it) }
        // Fewer than three stations after trimming to desiredVisibleCount give no block. Example:
        // desiredVisibleCount 8 with 12 unique stations keeps 8 and sets hasMore; 2 unique
        // stations return null.
        val stations = mappedStations
            .take(desiredVisibleCount)
            .takeIf { it.size >= 3 }
            ?: return null

        // Scope is mixed when a country context was sent, otherwise global.
        return HomeFeedBlock(
            type = "editor_choice",
            scope = if (countryKey != null) "mixed" else "global",
            hasMore = response.next != null || mappedStations.size > stations.size,
            stations = stations,
        )
    }

    // Cached under the "candidates" slot, so the history and country lookups below run only on a
    // cache miss.
    override suspend fun loadGenreCandidates(
        data: HomeFeedData,
        request: HomeFeedRequest,
    ): List<HomeFeedGenre> = genreCandidatesCache.getOrLoad(sectionCacheKey(data, request, "candidates")) {
        // Newest first, because loadListeningProfile keeps the first 24 entries.
        val history = historyRepository.getAll().sortedByDescending { it.date }
        val listeningProfile = loadListeningProfile(
            historyEntries = history,
            languageTag = request.languageTag,
            knownGenres = resolveHomeKnownGenres(data),
        )
        // Top-level genres from the listening profile, in profile rank order.
        val popularListeningFamilies = listeningProfile.rankedGenres
            .map { it.genre }
            .filter { genre -> genre.parentId == null }

        // Top-level genres: from the feed without a country, otherwise the country's top genres
        val country = data.country
        val genrePool = if (country == null) {
            data.genres.filter { genre -> genre.parentId == null }
        } else {
            // Up to 24 top genres for the country are requested; subgenres in the reply are
            // dropped and each image URL is resolved, blank becoming null.
            stationRepository.getTopGenresByCountry(country.id, 24, request.languageTag)
                .filter { genre -> genre.parent == null }
                .map { genre ->
                    HomeFeedGenre(
                        genre.id,
                        genre.name,
                        null,
                        genre.stations_count ?: 0,
                        NetworkModule.resolveMediaUrl(genre.image_url).ifBlank { null },
                    )
                }
        }

        // associateBy keeps the last entry per id, so a genre in both lists takes its profile
        // version.
        val candidates = (genrePool + popularListeningFamilies).associateBy { it.id }
        // The ranking gets the personal ids in profile order and each pool genre's station count.
        val candidateIds = RankHomeGenreCandidatesUseCase().invoke(
            personalIds = popularListeningFamilies.map { it.id },
            countryCounts = genrePool.associate { genre -> genre.id to genre.stationsCount },
        )

        // Ranked ids found in neither list are skipped.
        candidateIds.mapNotNull { genreId -> candidates[genreId] }
    } as List<HomeFeedGenre>

    suspend fun loadGenreListeningTodayBlock(
        countryKey: HomeFeedCountry?,
        genreId: Int,
        subgenreId: Int?,
        languageCode: String,
    ): HomeFeedBlock? {
        // With a subgenre, the listening-today request passes the subgenre id as the genre filter
        // and keeps only stations that list that subgenre; without one this list is empty.
        val countryGenreStations = subgenreId
            ?.let { id ->
                loadListeningTodayStationsForGenre(
                    geoCountry = countryKey,
                    genreId = id,
                    languageTag = languageCode,
                )
            }
            .orEmpty()
            .filter { it.subgenres.any { subgenre -> subgenre.id == subgenreId } }
        // Load the whole genre as well unless the subgenre alone gives enough stations
        val requestedStations = if (subgenreId != null && countryGenreStations.size >= 8) {
            emptyList()
        } else {
            // Reached when there is no subgenre or it gave fewer than 8 stations. Example: 5
            // subgenre stations still load the parent genre, while 9 skip it.
            loadListeningTodayStationsForGenre(
                geoCountry = countryKey,
                genreId = genreId,
                languageTag = languageCode,
            )
        }
        val stations = resolveGenreListeningTodayStations(
            parentGenreStations = requestedStations,
            subgenreStations = countryGenreStations,
            subgenreId = subgenreId,
        )
            .map { mapStation(it) }
        // Fewer than three stations give no block; hasMore is set when more than 8 stations come
        // back, and the list is kept whole here.
        if (stations.size < 3) return null

        return HomeFeedBlock(
            type = "today",
            scope = if (countryKey != null) "country" else "global",
            hasMore = stations.size > 8,
            stations = stations,
        )
    }

    // Each genre gets its own "genre_<id>" slot, which withCachedSections looks up in candidate
    // order.
    override suspend fun loadGenreRail(
        genre: HomeFeedGenre,
        data: HomeFeedData,
        request: HomeFeedRequest,
    ): HomeGenreRail? = genreRailCache.getOrLoad(sectionCacheKey(data, request, "genre_${genre.id}")) {
        loadGenreRailSection(
            genre = genre,
            feed = data,
            request = request,
        )
    } as HomeGenreRail?

    // ---- from NetworkHomeFeedRepository.5.kt
    override suspend fun loadHomeFeed(
        request: HomeFeedRequest,
        forceRefresh: Boolean
    ): HomeFeedData {
        val key = request.toHomeFeedCacheKey()
        val now = elapsedRealtimeProvider()
        // A fresh enriched feed is returned with recent stations and the history flag reloaded on
        // every hit.
        if (!forceRefresh) {
            memoryCache.getFresh(key, now)?.let {
                return it.withFreshRecentStations(request.languageTag)
            }
        }
        return try {
            // loadHomeFeedFromNetwork already stores the enriched feed through
            // loadHomeFeedEnrichment; it is stored again here with a later timestamp.
            loadHomeFeedFromNetwork(request).also { fresh ->
                memoryCache.put(key, fresh, elapsedRealtimeProvider())
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Fall back to an expired cached feed when the network load fails
            if (!forceRefresh) {
                // Only the enriched cache is consulted for a stale fallback here, not the base
                // cache.
                memoryCache.getStale(key, elapsedRealtimeProvider())
                    ?.let { return it.withFreshRecentStations(request.languageTag) }
            }
            throw error
        }
    }

    override suspend fun loadHomeFeedEnrichment(
        data: HomeFeedData,
        request: HomeFeedRequest,
        forceRefresh: Boolean
    ): HomeFeedData {
        val key = request.toHomeFeedCacheKey()
        val now = elapsedRealtimeProvider()
        // Unless forced, a fresh enriched feed for the request is returned and data is ignored.
        if (!forceRefresh) {
            memoryCache.getFresh(key, now)?.let {
                return it.withFreshRecentStations(request.languageTag)
            }
        }
        // Default mode re-resolves stations; every other mode goes through enrichGenreFeed.
        val enriched = if (data.mode == "default") {
            enrichDefaultFeed(
                data,
                request,
                data.country
            )
        } else {
            enrichGenreFeed(
                data,
                request,
                data.country
            )
        }
        memoryCache.put(key, enriched, elapsedRealtimeProvider())
        return enriched
    }

    // forceRefresh true bypasses the enriched cache, so the base feed just loaded is always
    // enriched.
    suspend fun loadHomeFeedFromNetwork(request: HomeFeedRequest): HomeFeedData {
        val base = loadBaseHomeFeedFromNetwork(request)
        return loadHomeFeedEnrichment(
            data = base,
            request = request,
            forceRefresh = true
        )
    }

    internal suspend fun loadListeningProfile(
        historyEntries: List<HistoryStationIdEntity>,
        languageTag: String,
        knownGenres: List<HomeFeedGenre>
    ): HomeListeningProfile {
        // Only history from the last seven days counts, unless there is none
        val cutoff = System.currentTimeMillis() - 604_800_000L
        // Example: 30 entries with none in the last week fall back to all 30, of which the first
        // 24 are kept, so callers must pass history newest first; a single entry gives the empty
        // profile.
        val recent = historyEntries.filter { it.date >= cutoff }
        val healthyHistory = recent.ifEmpty { historyEntries }.take(24)
        if (healthyHistory.size < 2) return HomeListeningProfile.Empty

        // A failed station lookup gives the empty profile rather than an error.
        val stations = try {
            stationRepository.getStationsByIdsChunked(
                healthyHistory.map { it.stationId },
                language = languageTag
            ).associateBy { it.id }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            return HomeListeningProfile.Empty
        }
        // Artwork is filled in only for genres of the stations found in that history.
        val knownGenreMetadata = enrichKnownGenreMetadata(
            stations.values,
            knownGenres,
            languageTag
        )
        return resolveHomeListeningProfile(
            healthyHistory,
            stations,
            knownGenreMetadata,
            24,
            10,
            1
        )
    }

    // ---- from NetworkHomeFeedRepository.6.kt
    suspend fun loadListeningTodayBlock(
        country: HomeFeedCountry?,
        languageTag: String,
        seenStationIds: Set<Int>,
        limit: Int,
    ): HomeFeedBlock? {
        // Errors from the listening-today request are not caught here and reach the caller. Pages
        // hold at least 24 stations.
        val response = loadStationPreviewPages(limit, seenStationIds) { page ->
            stationRepository.getListeningTodayStations(
                countryContext = country?.id?.toString(),
                country = null,
                stationCountry = null,
                genre = null,
                page = page,
                pageSize = maxOf(24, limit),
                localizationTag = languageTag,
            )
        }
        val mappedResults = response.results.map { station -> mapStation(station) }
        // Results already exclude seenStationIds and repeats; trimming to limit sets hasMore when
        // stations were cut.
        val dedupedResults = mappedResults.take(limit)
        if (dedupedResults.size < 3) return null

        return HomeFeedBlock(
            type = "today",
            scope = if (country == null) "global" else "mixed",
            hasMore = response.next != null || mappedResults.size > dedupedResults.size,
            stations = dedupedResults,
        )
    }

    suspend fun loadListeningTodayStationsForGenre(
        geoCountry: HomeFeedCountry?,
        genreId: Int,
        languageTag: String,
    ): List<StationDto> {
        // One page of 24 stations; any failure gives an empty list.
        val response = try {
            stationRepository.getListeningTodayStations(
                countryContext = geoCountry?.id?.toString(),
                country = geoCountry?.id?.toString(),
                stationCountry = null,
                genre = genreId,
                page = 1,
                pageSize = 24,
                localizationTag = languageTag,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return emptyList()
        }

        // With a country, only stations whose country equals it stay, so stations without a
        // country are dropped, unlike matchesPlayableHomeFeedCountry.
        return response.results
            .asSequence()
            .distinctBy { it.id }
            .filter { station -> geoCountry == null || station.country == geoCountry.id }
            .toList()
    }

    // Builds a personalized block from the profile's two highest ranked top-level genres, rated
    // stations first from the country and then from anywhere. Stations already seen elsewhere in
    // the feed or in the listening history are left out. With blocks true a failed request is
    // rethrown instead of counting as empty.
    internal suspend fun loadPersonalizedBlock(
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
        // A profile with no ranked top-level genre gives no block.
        if (topGenreIds.isEmpty()) return null

        val historyStationIds = profile.historyStationIds
        // A failed request counts as empty unless [blocks] asks for the error to be rethrown.
        val primaryStations = try {
            val countryIds = geoCountry?.let { safeCountry -> listOf(safeCountry.id) }
            stationRepository.getStationsUniversalByIds(
                countryIds = countryIds,
                genreIds = topGenreIds,
                ordering = "rating",
                page = 1,
                pageSize = 24,
                language = languageTag,
            ).stations
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (blocks) throw e
            emptyList()
        }
        // The request without a country runs only when a country was given; without one the
        // primary request already carried no country ids.
        val fallbackStations = when {
            geoCountry == null -> emptyList()
            else -> try {
                stationRepository.getStationsUniversalByIds(
                    genreIds = topGenreIds,
                    ordering = "rating",
                    page = 1,
                    pageSize = 24,
                    language = languageTag,
                ).stations
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (blocks) throw e
                emptyList()
            }
        }

        // Country results come first, so they fill the block before the wider ones.
        val mergedResults = (primaryStations + fallbackStations)
            .distinctBy { it.id }
            .filter { station ->
                station.id !in seenStationIds && station.id !in historyStationIds
            }
            .map { station -> mapStation(station) }

        val dedupedResults = mergedResults.take(targetCount)
        if (dedupedResults.size < 3) return null

        // Scope falls back to global when no country was given or the country request returned
        // nothing. hasMore compares raw result counts before deduplication with the kept count;
        // example: 24 and 24 results with 8 kept give true.
        return HomeFeedBlock(
            type = "personalized",
            scope = if (
                geoCountry == null ||
                primaryStations.isEmpty()
            ) "global" else "country",
            hasMore = (primaryStations.size + fallbackStations.size) > dedupedResults.size,
            stations = dedupedResults,
        )
    }

    // ---- from NetworkHomeFeedRepository.7.kt

        internal suspend fun loadRecentStations(
            takeCount: Int,
            lang: String,
            historySnapshot: HomeRecentHistorySnapshot? = null
        ): List<HomeFeedStation> {
            // A snapshot passed in is used as is, letting flows resolve exactly the history they
            // observed.
            val snapshot = historySnapshot ?: readRecentHistorySnapshot()
            // Without recent history nothing is looked up or cached.
            if (!snapshot.hasRecentHistory) {
                return emptyList()
            }

            // The cache key combines the snapshot with lang, and a fresh entry skips every lookup.
            val cacheKey = snapshot.toCacheKey(lang)
            val nowElapsedMs = elapsedRealtimeProvider()
            recentStationsMemoryCache.getFresh(cacheKey, nowElapsedMs)?.let {
                return it as List<HomeFeedStation>
            }

            return try {
                // API stations are fetched by id, user stations come from the DAO, and a user
                // station logo resolves to its file URI string or empty when there is no logo
                // store or file.
                resolveHomeRecentStations(
                    historyEntries = snapshot.apiHistory,
                    userStationHistory = snapshot.userHistory,
                    fetchStations = { ids -> stationRepository.getStationsByIdsChunked(ids, language = lang) },
                    fetchUserStations = { userStationDao.getAllStations() },
                    resolveLogoUrl = { name -> userStationLogoStore?.resolveLogoFile(name)?.toURI()?.toString().orEmpty() },
                    limit = takeCount
                ).also { stations ->
                    recentStationsMemoryCache.put(
                        key = cacheKey,
                        stations = stations,
                        loadedAtMs = elapsedRealtimeProvider()
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Fall back to an expired cached result when loading fails
                recentStationsMemoryCache.getStale(cacheKey, elapsedRealtimeProvider())
                    ?.let { it as List<HomeFeedStation> }
                    ?: throw error
            }
        }

        // Collects unique stations across pages, skipping duplicateIds, and returns the last
        // page's response carrying the accumulated list, so its next field reflects the last page
        // fetched. Example: nextRequired 16 with 10 new stations and a next link on page 1 loads
        // page 2; nextRequired 8 never goes past page 1.
        suspend fun loadStationPreviewPages(
            nextRequired: Int,
            duplicateIds: Set<Int>,
            load: suspend (Int) -> StationsResponse
        ): StationsResponse {
            val uniqueStationsById = linkedMapOf<Int, StationDto>()
            var requestedPage = 1
            // The first page is always loaded, even when nextRequired is 0.
            var response = load(requestedPage)

            while (true) {
                response.results
                    .filterNot { it.id in duplicateIds }
                    .forEach { station ->
                        uniqueStationsById.putIfAbsent(station.id, station)
                    }
                // Keep paging only for larger previews that are still short of unique stations
                if (
                    nextRequired > 8 &&
                    uniqueStationsById.size < nextRequired &&
                    !response.next.isNullOrBlank()
                ) {
                    requestedPage += 1
                    response = load(requestedPage)
                } else {
                    break
                }
            }

            return response.copy(results = uniqueStationsById.values.toList())
        }

        // Blocks are normalized by the response's own mode, and the response country takes
        // precedence over fallbackCountry.
        fun mapResponse(
            dto: HomeFeedResponseDto,
            fallbackCountry: HomeFeedCountry?,
            recentStations: List<HomeFeedStation>,
            isPartial: Boolean
        ): HomeFeedData {
            val normalizedBlocks = normalizeBlocks(
                mode = dto.mode,
                blocks = dto.blocks.map { block -> mapBlock(block) }
            )
            return HomeFeedData(
                mode = dto.mode,
                country = dto.country?.let { mapCountry(it) } ?: fallbackCountry,
                genre = dto.genre?.let { mapGenre(it) },
                subgenre = dto.subgenre?.let { mapGenre(it) },
                genres = dto.genres.map { mapGenre(it) },
                subgenres = dto.subgenres.map { mapGenre(it) },
                blocks = normalizedBlocks,
                recentStations = recentStations,
            )
        }

        fun mapCountry(dto: HomeCountryDto): HomeFeedCountry {
            return HomeFeedCountry(
                id = dto.id,
                name = dto.name,
                abbr = dto.abbr,
                flagUrl = dto.flag_url
            )
        }

        // Blank resolved image URLs become null and a missing stations count becomes 0.
        fun mapGenre(dto: HomeGenreDto): HomeFeedGenre {
            return HomeFeedGenre(
                id = dto.id,
                name = dto.name,
                parentId = dto.parent,
                stationsCount = dto.stations_count ?: 0,
                imageUrl = NetworkModule.resolveMediaUrl(dto.image_url).ifBlank { null }
            )
        }

        fun mapBlock(dto: HomeBlockDto): HomeFeedBlock {
            return HomeFeedBlock(
                type = dto.type,
                scope = dto.scope,
                hasMore = dto.has_more,
                stations = dto.stations.map { station -> mapStation(station) }
            )
        }

        // Station genres carry no parent, a count of 0 and no image; only the logo path is
        // resolved into a media URL.
        fun mapStation(dto: StationDto): HomeFeedStation {
            return HomeFeedStation(
                id = dto.id,
                name = dto.name,
                genres = dto.genres.map { genre -> HomeFeedGenre(genre.id, genre.name, null, 0) },
                logoUrl = NetworkModule.resolveMediaUrl(dto.logo_file_name_url),
                streamUrl = dto.stream_url_1,
                streamUrl2 = dto.stream_url_2,
                streamUrl3 = dto.stream_url_3,
                streamBitrate1Kbps = dto.stream_bitrate_1,
                streamBitrate2Kbps = dto.stream_bitrate_2,
                streamBitrate3Kbps = dto.stream_bitrate_3
            )
        }

        fun normalizeBlocks(
            mode: String,
            blocks: List<HomeFeedBlock>
        ): List<HomeFeedBlock> {
            // Only genre mode is reshaped; every other mode passes through unchanged.
            if (mode != "genre") return blocks
            val normalized = mutableListOf<HomeFeedBlock>()
            val seenStationIds = linkedSetOf<Int>()

            // Priority blocks come first and claim their stations; later blocks drop those stations
            GENRE_BLOCK_PRIORITY.forEach { scope ->
                blocks
                    .filter { it.type == "top_stations" && it.scope == scope }
                    .forEach { block ->
                        val deduped = block.stations.filter { station ->
                            seenStationIds.add(station.id)
                        }
                        // Top-station blocks keep at most 8 stations and need at least 3. Stations
                        // of a dropped block stay marked as seen; example: a trending block of 2
                        // stations is dropped and its 2 ids still vanish from later blocks.
                        val kept = deduped.take(8)
                        if (kept.size >= 3) {
                            normalized += block.copy(
                                stations = kept,
                                hasMore = block.hasMore || deduped.size > kept.size
                            )
                        }
                    }
            }

            // All remaining blocks, including top_stations blocks whose scope is outside the
            // priority list, follow in original order; they keep their whole deduplicated list and
            // their own hasMore.
            val others = blocks
                .filterNot { it.type == "top_stations" && it.scope in GENRE_BLOCK_PRIORITY }
                .mapNotNull { block ->
                    val deduped = block.stations.filter { station -> seenStationIds.add(station.id) }
                    deduped.takeIf { it.size >= 3 }?.let { block.copy(stations = it) }
                }

            return normalized + others
        }

    // ---- from NetworkHomeFeedRepository.8.kt

    override fun observeFrequentGenreUpdates(
        languageTag: String,
        knownGenres: List<HomeFeedGenre>
    ): Flow<HomeFrequentGenreUpdate> = historyRepository.observeAll()
        .transformLatest { history ->
            emit(HomeFrequentGenreUpdate.Loading)
            // transformLatest cancels work for an older history emission when a newer one arrives,
            // so each emission yields Loading followed by Ready for the newest history. An error
            // from the history flow itself becomes one empty Ready, after which the flow ends.
            val frequentGenres = try {
                val sortedHistory = history.sortedByDescending { it.date }
                loadListeningProfile(
                    sortedHistory,
                    languageTag,
                    knownGenres
                ).frequentGenres
            } catch (error: kotlinx.coroutines.CancellationException) {
                throw error
            } catch (_: Exception) {
                emptyList()
            }
            emit(HomeFrequentGenreUpdate.Ready(frequentGenres))
        }
        .catch { emit(HomeFrequentGenreUpdate.Ready(emptyList())) }

    // Emits recent stations whenever either history source changes. mapLatest drops an unfinished
    // load once newer history arrives, distinctUntilChanged skips equal lists, and an upstream
    // error emits one empty list and ends the flow. A negative limit becomes 0.
    override fun observeRecentStations(
        languageTag: String,
        limit: Int
    ): Flow<List<HomeFeedStation>> {
        val normalizedLimit = limit.coerceAtLeast(0)
        return combine(
            historyRepository.observeAll(),
            userStationHistoryDao.observeAll()
        ) { history, userHistory ->
            HomeRecentHistorySnapshot(history, userHistory)
        }
            .mapLatest { snapshot ->
                loadRecentStations(normalizedLimit, languageTag, snapshot)
            }
            .distinctUntilChanged()
            .catch { emit(emptyList()) }
    }

    // Errors reading API history propagate, while user station history errors count as empty.
    internal suspend fun readRecentHistorySnapshot(): HomeRecentHistorySnapshot {
        val history = historyRepository.getAll()
        val userHistory = try {
            userStationHistoryDao.getAll()
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            emptyList()
        }
        return HomeRecentHistorySnapshot(
            apiHistory = history,
            userHistory = userHistory
        )
    }

    // A manual country wins, without an abbreviation. Otherwise the country comes from an IP
    // lookup with no explicit IP, and any failure gives null, which leaves the feed without a
    // country.
    suspend fun resolveEffectiveCountry(request: HomeFeedRequest): HomeFeedCountry? {
        request.manualCountry?.let { country ->
            return HomeFeedCountry(
                id = country.id,
                name = country.name,
                abbr = null,
                flagUrl = country.flagUrl
            )
        }
        val response = try {
            stationRepository.getCountryByIp(ip = null, locale = request.languageTag)
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            return null
        }
        return try {
            HomeFeedCountry(
                id = response.id,
                name = response.name,
                abbr = response.abbr,
                flagUrl = response.flag_url
            )
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            null
        }
    }

    // The effective country is part of the key, so the same request resolved to different
    // countries keeps separate sections.
    internal fun sectionCacheKey(
        feed: HomeFeedData,
        request: HomeFeedRequest,
        slot: String
    ): HomeSectionCacheKey = HomeSectionCacheKey(
        request = request.toHomeFeedCacheKey(),
        effectiveCountryId = feed.country?.id,
        section = slot
    )

    fun HomeFeedData.withCachedSections(request: HomeFeedRequest): HomeFeedData {
        // Only default feeds carry cached sections.
        if (mode != "default") return this
        val loadedSlots = mutableSetOf<String>()
        val blocksBySlot = blocks.toMutableList()
        // A peeked entry with null content still marks its slot loaded, recording a finished
        // attempt that produced no block; a cached block is appended only when no block of its
        // type exists.
        listOf("today", "personalized", "editor_choice").forEach { slot ->
            val cached = deferredCache.peek(sectionCacheKey(this, request, slot)) ?: return@forEach
            loadedSlots += slot
            val block = cached.content as HomeFeedBlock?
            block?.let { cachedBlock ->
                if (blocksBySlot.none { it.type == cachedBlock.type }) {
                    blocksBySlot += cachedBlock
                }
            }
        }
        val cachedGenres = genreCandidatesCache
            .peek(sectionCacheKey(this, request, "candidates"))
            ?.content as List<HomeFeedGenre>?
        val freshGenreRailSlots = mutableSetOf<Int>()
        val genreRailsBySlot = mutableMapOf<Int, HomeGenreRail>()
        val loadedRailIndexes = mutableSetOf<Int>()
        cachedGenres?.let { genres ->
            // Up to six genre rails are restored, stopping at the first genre without a cached rail.
            var railIndex = 0
            for (genre in genres) {
                if (railIndex == 6) break
                val cachedRail = genreRailCache.peek(
                    sectionCacheKey(this, request, "genre_${genre.id}")
                ) ?: break
                // A genre whose rail entry holds null counts as attempted without using a rail
                // index.
                freshGenreRailSlots += genre.id
                (cachedRail.content as HomeGenreRail?)?.let { rail ->
                    genreRailsBySlot[railIndex] = rail
                    loadedRailIndexes += railIndex
                    railIndex++
                }
            }
            // When every candidate was attempted, unused indexes up to 6 are marked loaded too.
            // Example: 3 candidates all with rails fill indexes 0 to 2, and 0 to 5 are marked
            // loaded.
            if (freshGenreRailSlots.size == genres.size) {
                loadedRailIndexes += railIndex until 6
            }
        }
        return copy(
            blocks = blocksBySlot,
            cachedSections = HomeFeedCachedSections(
                loadedTypes = loadedSlots,
                genreCandidates = cachedGenres,
                attemptedGenreIds = freshGenreRailSlots,
                genreRails = genreRailsBySlot,
                loadedGenreSlots = loadedRailIndexes
            )
        )
    }

    // If the history cannot be read, the feed is returned unchanged.
    suspend fun HomeFeedData.withFreshRecentHistoryFlag(): HomeFeedData =
        try {
            val freshHistory = readRecentHistorySnapshot()
            copy(hasRecentHistory = freshHistory.hasRecentHistory)
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            this
        }

    // Reloads up to 8 recent stations along with the history flag; any failure returns the feed
    // unchanged.
    suspend fun HomeFeedData.withFreshRecentStations(
        languageTag: String
    ): HomeFeedData {
        return try {
            val freshHistory = readRecentHistorySnapshot()
            val recentStations = loadRecentStations(
                8,
                languageTag,
                freshHistory
            )
            copy(
                recentStations = recentStations,
                hasRecentHistory = freshHistory.hasRecentHistory
            )
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            this
        }
    }

    // A station passes when no country is selected or its own country is unknown.
    private fun matchesPlayableHomeFeedCountry(stationCountryId: Int?, selectedCountryId: Int?): Boolean =
        selectedCountryId == null || stationCountryId == null || stationCountryId == selectedCountryId

    // false sorts before true, so stations with a stream URL come first; sortedWith is stable,
    // keeping the order otherwise.
    private fun compareHomeFeedStations(a: HomeFeedStation, b: HomeFeedStation): Int =
        compareValues(a.streamUrl == null, b.streamUrl == null)

    // Only the request part is compared, so one call matches every country and slot for that
    // request; keys of any other type never match.
    private fun Any?.matchesDeferredKey(key: HomeFeedCacheKey): Boolean = (this as? HomeSectionCacheKey)?.request == key

    private fun Any?.matchesGenreCandidateKey(key: HomeFeedCacheKey): Boolean = matchesDeferredKey(key)

    private fun Any?.matchesGenreRailKey(key: HomeFeedCacheKey): Boolean = matchesDeferredKey(key)

    companion object {
        // Scope order in which genre-mode top_stations blocks claim their stations, earliest
        // first.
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
