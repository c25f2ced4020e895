package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

class NetworkHomeFeedRepository(
    private val stationRepository: StationRepository,
    private val historyRepository: HistoryRepository,
    private val userStationHistoryDao: UserStationHistoryDao,
    private val deferredCache: HomeSectionMemoryCache = HomeSectionMemoryCache(),
    private val genreCandidatesCache: HomeSectionMemoryCache = HomeSectionMemoryCache(),
    private val genreRailCache: HomeSectionMemoryCache = HomeSectionMemoryCache()
) : HomeFeedRepository {

    override fun observeFrequentGenreUpdates(
        languageTag: String,
        knownGenres: List<HomeFeedGenre>
    ): Flow<HomeFrequentGenreUpdate> = historyRepository.observeAll()
        .transformLatest { history ->
            emit(HomeFrequentGenreUpdate.Loading)
            val frequentGenres = try {
                val sortedHistory = history.sortedByDescending { it.timestamp }
                loadListeningProfile(
                    sortedHistory,
                    languageTag,
                    knownGenres
                ).frequentGenres
            } catch (error: kotlinx.coroutines.CancellationException) {
                // Rethrowing cancellation lets transformLatest abandon a stale computation when
                // history changes. Without it, the broad catch below would swallow the
                // cancellation and emit an empty result.
                throw error
            } catch (_: Exception) {
                emptyList()
            }
            emit(HomeFrequentGenreUpdate.Ready(frequentGenres))
        }
        .catch { emit(HomeFrequentGenreUpdate.Ready(emptyList())) }

    override fun observeRecentStations(
        languageTag: String,
        limit: Int
    ): Flow<List<HomeFeedBlock>> {
        // A negative limit is treated as 0.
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

    suspend fun readRecentHistorySnapshot(): HomeRecentHistorySnapshot {
        val history = historyRepository.getAll()
        val userHistory = try {
            // A failure reading user history falls back to an empty list, while a failure in
            // historyRepository.getAll() still propagates to the caller.
            userStationHistoryDao.getAll()
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            emptyList()
        }
        return HomeRecentHistorySnapshot(
            history = history,
            userHistory = userHistory
        )
    }

    suspend fun resolveEffectiveCountry(request: HomeFeedRequest): HomeFeedCountry? {
        // A manually chosen country takes precedence and skips the IP lookup. It has no
        // abbreviation.
        request.manualCountry?.let { country ->
            return HomeFeedCountry(
                id = country.id,
                name = country.name,
                abbr = null,
                flagUrl = country.flagUrl
            )
        }
        val response = try {
            stationRepository.getCountryByIp(hl = request.languageTag)
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            // A failed IP lookup yields no country instead of an error.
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

    fun sectionCacheKey(
        feed: HomeFeedData,
        request: HomeFeedRequest,
        slot: String
    ): HomeSectionCacheKey = HomeSectionCacheKey(
        requestKey = request.toHomeFeedCacheKey(),
        countryId = feed.country?.id,
        slot = slot
    )

    fun HomeFeedData.withCachedSections(request: HomeFeedRequest): HomeFeedData {
        // Cached sections apply only to the default mode. Other modes are returned without
        // cachedSections.
        if (mode != "default") return this
        val loadedSlots = mutableSetOf<String>()
        val blocksBySlot = blocks.toMutableList()
        listOf("today", "personalized", "editor_choice").forEach { slot ->
            val cached = deferredCache.peek(sectionCacheKey(this, request, slot)) ?: return@forEach
            // A cache hit marks the slot loaded even when it holds no block, so a cached empty
            // section is not requested again.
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
        val freshGenreRailSlots = mutableSetOf<String>()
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
                // A genre with a cached entry counts as fresh even when its rail content is null.
                // In that case railIndex does not advance, so the next genre takes the same
                // position.
                freshGenreRailSlots += genre.id
                (cachedRail.content as HomeGenreRail?)?.let { rail ->
                    genreRailsBySlot[railIndex] = rail
                    loadedRailIndexes += railIndex
                    railIndex++
                }
            }
            if (freshGenreRailSlots.size == genres.size) {
                // If every cached genre had a cached entry, there are no more genres to fill the
                // remaining rail positions, so they count as loaded. For example, 4 genres with 4
                // rails fill indexes 0..3 and mark 4 and 5 loaded.
                loadedRailIndexes += railIndex until 6
            }
        }
        return copy(
            blocks = blocksBySlot,
            cachedSections = HomeFeedCachedSections(
                loadedSlots = loadedSlots,
                genres = cachedGenres,
                freshGenreRailSlots = freshGenreRailSlots,
                genreRails = genreRailsBySlot,
                loadedGenreRailIndexes = loadedRailIndexes
            )
        )
    }

    suspend fun HomeFeedData.withFreshRecentHistoryFlag(): HomeFeedData =
        try {
            val freshHistory = readRecentHistorySnapshot()
            copy(hasRecentHistory = freshHistory.hasRecentHistory)
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (_: Exception) {
            this
        }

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

    companion object
}
