package com.garrorel.pcradio.data.home

import android.os.SystemClock
import com.garrorel.pcradio.data.StationRepository
import kotlin.coroutines.cancellation.CancellationException

class NetworkHomeFeedRepository(
    private val stationRepository: StationRepository,
    private val elapsedRealtimeProvider: () -> Number = SystemClock::elapsedRealtime,
    private val memoryCache: HomeFeedMemoryCache =
        HomeFeedMemoryCache(now = elapsedRealtimeProvider),
    private val baseMemoryCache: HomeFeedMemoryCache =
        HomeFeedMemoryCache(now = elapsedRealtimeProvider),
    private val deferredCache: HomeSectionMemoryCache = HomeSectionMemoryCache(now = elapsedRealtimeProvider),
    private val genreCandidatesCache: HomeSectionMemoryCache = HomeSectionMemoryCache(now = elapsedRealtimeProvider),
    private val genreRailCache: HomeSectionMemoryCache = HomeSectionMemoryCache(now = elapsedRealtimeProvider),
) : HomeFeedRepository {
    private suspend fun expandTabletBaseFeed(
        result: HomeFeedData,
        request: HomeFeedRequest,
    ): HomeFeedData {
        // Only limits above 8 in default mode are topped up; other results pass through unchanged.
        if (request.stationLimit <= 8 || result.mode != "default") return result
        val expanded = result.blocks.map { block ->
            if (block.type !in setOf("popular", "new") || !block.hasMore || block.stations.size >= request.stationLimit) {
                return@map block
            }
            // Keyed by station id: keeps first-seen order, drops duplicates across pages, and
            // putIfAbsent lets the block's existing stations win.
            val merged = linkedMapOf<Int, HomeFeedStation>()
            block.stations.forEach { station -> merged[station.id] = station }
            var page = 1
            var exhausted = false
            // A failed page request leaves the block as it was.
            try {
                while (merged.size < request.stationLimit && !exhausted) {
                    val country = result.country
                    val baseCountryId = country?.id?.toString()
                    // Global blocks send no base country; only country-scoped blocks also restrict
                    // countryIds.
                    val scopeCountryId = if (block.scope != "global") baseCountryId else null
                    val countryIds = if (block.scope == "country") country?.let { listOf(it.id) } else null
                    val rawSort = if (block.type == "new") "new" else "for_you"
                    val response = stationRepository.getSmartRatingStations(
                        baseCountryId = scopeCountryId,
                        countryIds = countryIds,
                        rawSort = rawSort,
                        page = page,
                        limit = request.stationLimit,
                        languageTag = request.languageTag,
                    )
                    page += 1
                    response.stations.forEach { station ->
                        merged.putIfAbsent(station.id, station.mapStation())
                    }
                    // A null hasNext counts as the last page.
                    exhausted = response.hasNext != true
                }
                block.copy(
                    stations = merged.values.take(request.stationLimit),
                    hasMore = !(exhausted && merged.size <= request.stationLimit),
                )
            } catch (e: CancellationException) {
                // Rethrown ahead of the generic catch so coroutine cancellation propagates instead
                // of being swallowed as a failed page.
                throw e
            } catch (e: Exception) {
                block
            }
        }
        return result.copy(blocks = expanded)
    }

    override fun isBaseHomeFeedFresh(request: HomeFeedRequest): Boolean {
        val key = request.toHomeFeedCacheKey()
        val now = elapsedRealtimeProvider().toLong()
        // A fresh entry in either cache counts as fresh.
        return baseMemoryCache.getFresh(key, now) != null || memoryCache.getFresh(key, now) != null
    }

    override suspend fun loadBaseHomeFeed(request: HomeFeedRequest, forceRefresh: Boolean): HomeFeedData {
        // Forced refresh drops every cache entry tied to this key before reloading.
        if (forceRefresh) {
            val key = request.toHomeFeedCacheKey()
            memoryCache.invalidate(key)
            baseMemoryCache.invalidate(key)
            deferredCache.invalidate { it.matchesDeferredKey(key) }
            genreCandidatesCache.invalidate { it.matchesGenreCandidateKey(key) }
            genreRailCache.invalidate { it.matchesGenreRailKey(key) }
        }
        return loadCachedOrNetworkBaseFeed(request, forceRefresh).withCachedSections(request)
    }

}
