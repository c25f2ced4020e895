/*
 * Looks up a track's artwork URL with the iTunes search API and caches hits by trimmed query in a
 * 60-entry in-memory LRU cache. Blank queries and searches without artwork return success(null)
 * and are not cached, so they search again next time.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.api.ItunesSearchApi
import com.garrorel.pcradio.data.cache.InMemoryLruCache
import com.garrorel.pcradio.domain.player.TrackArtworkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrackArtworkRepositoryImpl(
    private val itunesSearchApi: ItunesSearchApi,
) : TrackArtworkRepository {

    private val cache = InMemoryLruCache<String, String>(maxSize = 60)

    override suspend fun fetchArtworkUrl(query: String): Result<String?> {
        val trimmed = query.trim()
        if (trimmed.isBlank()) return Result.success(null)

        // Keying on the trimmed text makes " song " and "song" share an entry.
        cache.get(trimmed)?.let { return Result.success(it) }

        val responseResult = runCatching {
            withContext(Dispatchers.IO) {
                itunesSearchApi.searchTracks(trimmed)
            }
        }.onFailure {
            // This return leaves fetchArtworkUrl itself, so getOrThrow below runs only after a
            // successful search.
            return Result.failure(it)
        }
        val response = responseResult.getOrThrow()

        return runCatching {
            val hit = response.results.firstOrNull()
            // Only the first result's artworkUrl100 is used.
            val rawUrl = hit?.artworkUrl100 ?: return@runCatching null
            if (rawUrl.isBlank()) return@runCatching null
            cache.put(trimmed, rawUrl)
            rawUrl
        }
    }
}
