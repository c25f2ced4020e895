package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.api.HomeApi
import java.util.concurrent.CancellationException

// Home feed repository backed by the network API, with in-memory caches for full, base and deferred feed data.
class NetworkHomeFeedRepository(
    val homeApi: HomeApi,
    val elapsedRealtimeProvider: () -> Long,
    val memoryCache: HomeFeedMemoryCache,
    val baseMemoryCache: HomeFeedMemoryCache,
    val deferredCache: HomeSectionMemoryCache,
) : HomeFeedRepository {

    suspend fun loadBaseHomeFeedFromNetwork(
        request: HomeFeedRequest,
    ): HomeFeedData {
        val country = resolveEffectiveCountry(
            request = request,
        )
        val mainResponse = homeApi.getHomeFeed(
            countryId = country?.id,
            genreId = request.selectedGenreId,
            subgenreId = request.selectedSubgenreId,
            lang = "global",
            page = 1,
            acceptLanguage = request.languageTag,
        )
        val recentHistorySnapshot = readRecentHistorySnapshot()
        val baseData = mapResponse(
            dto = mainResponse,
            effectiveCountry = country,
            unlockedLastfmChartIds = emptyList(),
            hasRecentHistory = recentHistorySnapshot.hasRecentHistory,
        )
        return expandTabletBaseFeed(
            data = baseData,
            request = request,
        )
    }

    suspend fun loadCachedOrNetworkBaseFeed(
        request: HomeFeedRequest,
        forceRefresh: Boolean,
    ): HomeFeedData {
        val key = request.toHomeFeedCacheKey()
        val currentElapsedRealtimeMs = elapsedRealtimeProvider()
        // A forced refresh skips both caches. Otherwise the full-feed cache is preferred over the
        // base-only cache for the same key.
        if (!forceRefresh) {
            memoryCache.getFresh(
                key = key,
                currentElapsedRealtimeMs = currentElapsedRealtimeMs,
            )?.let { cachedBaseData ->
                return withFreshRecentHistoryFlag(cachedBaseData)
            }
            baseMemoryCache.getFresh(
                key = key,
                currentElapsedRealtimeMs = currentElapsedRealtimeMs,
            )?.let { cachedBaseData ->
                return withFreshRecentHistoryFlag(cachedBaseData)
            }
        }

        return try {
            val networkBaseData = withHomeRequestDeadline {
                loadBaseHomeFeedFromNetwork(
                    request = request,
                )
            }
            // Only the base cache is written here. The time is read again after the network call,
            // so freshness counts from when the data arrived.
            baseMemoryCache.put(
                key = key,
                data = networkBaseData,
                currentElapsedRealtimeMs = elapsedRealtimeProvider(),
            )
            networkBaseData
        } catch (error: CancellationException) {
            // Rethrown before the generic catch so that coroutine cancellation propagates instead
            // of being answered with stale cached data.
            throw error
        } catch (error: Exception) {
            // On a network failure, fall back to stale cached data unless a refresh was forced
            if (!forceRefresh) {
                // Stale entries are accepted only after a failed load, in the same full-then-base
                // order as the fresh lookup.
                memoryCache.getStale(
                    key = key,
                    currentElapsedRealtimeMs = elapsedRealtimeProvider(),
                )?.let { cachedBaseData ->
                    return withFreshRecentHistoryFlag(cachedBaseData)
                }
                baseMemoryCache.getStale(
                    key = key,
                    currentElapsedRealtimeMs = elapsedRealtimeProvider(),
                )?.let { cachedBaseData ->
                    return withFreshRecentHistoryFlag(cachedBaseData)
                }
            }
            // With no usable stale entry, or on a forced refresh, the original failure reaches the
            // caller.
            throw error
        }
    }

    override suspend fun loadDeferredBlock(
        blockId: String,
        data: HomeFeedData,
        request: HomeFeedRequest,
    ) = deferredCache.getOrLoad(sectionCacheKey(data, request, blockId)) {
        loadDeferredBlockFromNetwork(
            data = data,
            blockId = blockId,
            request = request,
        )
    }

}
