package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import java.util.concurrent.CancellationException

class NetworkHomeFeedRepository(
    @JvmField val stationRepository: StationRepository,
    @JvmField val elapsedRealtimeProvider: () -> Long,
    @JvmField val memoryCache: HomeFeedMemoryCache
) : HomeFeedRepository {
    override suspend fun loadHomeFeed(
        request: HomeFeedRequest,
        forceRefresh: Boolean
    ): HomeFeedData {
        val key = request.toHomeFeedCacheKey()
        val now = elapsedRealtimeProvider()
        if (!forceRefresh) {
            memoryCache.getFresh(key, now)?.let {
                return withFreshRecentStations(it, request.languageTag)
            }
        }
        return try {
            loadHomeFeedFromNetwork(request).also { fresh ->
                memoryCache.put(key, fresh, elapsedRealtimeProvider())
            }
        } catch (error: CancellationException) {
            // Rethrow cancellation so the generic catch below cannot swallow coroutine
            // cancellation.
            throw error
        } catch (error: Exception) {
            // Fall back to an expired cached feed when the network load fails
            if (!forceRefresh) {
                memoryCache.getStale(key, elapsedRealtimeProvider())
                    ?.let { return withFreshRecentStations(it, request.languageTag) }
            }
            // A forced refresh never falls back to stale data, so its failure propagates.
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
        if (!forceRefresh) {
            memoryCache.getFresh(key, now)?.let {
                return withFreshRecentStations(it, request.languageTag)
            }
        }
        // Any mode other than "default" takes the genre path.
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

    suspend fun loadHomeFeedFromNetwork(request: HomeFeedRequest): HomeFeedData {
        val base = loadBaseHomeFeedFromNetwork(request)
        // forceRefresh is true so enrichment skips the fresh-cache shortcut and enriches this new
        // base instead of returning an older cached feed.
        return loadHomeFeedEnrichment(
            data = base,
            request = request,
            forceRefresh = true
        )
    }

    suspend fun loadListeningProfile(
        historyEntries: List<HistoryStationIdEntity>,
        languageTag: String,
        orderedGenreTitles: List<String>
    ): HomeListeningProfile {
        // Only history from the last seven days counts, unless there is none
        val cutoff = System.currentTimeMillis() - 604_800_000L
        val recent = historyEntries.filter { it.date >= cutoff }
        // Falls back to the whole history when nothing is recent, capped at 24 entries.
        val healthyHistory = recent.ifEmpty { historyEntries }.take(24)
        // One entry or none yields the empty profile.
        if (healthyHistory.size < 2) return HomeListeningProfile.empty

        val stations = try {
            stationRepository.getStationsByIdsChunked(
                healthyHistory.map { it.stationId },
                languageTag = languageTag
            ).associateBy { it.id }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            // A failed station lookup gives an empty profile instead of an error.
            return HomeListeningProfile.empty
        }
        val knownGenreMetadata = enrichKnownGenreMetadata(
            stations.values,
            orderedGenreTitles,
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

    companion object
}
