package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.HomeBlockDto
import com.garrorel.pcradio.data.api.HomeCountryDto
import com.garrorel.pcradio.data.api.HomeFeedResponseDto
import com.garrorel.pcradio.data.api.HomeGenreDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.dto.UserStationDao
import java.util.concurrent.CancellationException

class NetworkHomeFeedRepository(
    val userStationDao: UserStationDao,
    val stationRepository: StationRepository,
    val recentStationsMemoryCache: HomeRecentStationsMemoryCache,
    val elapsedRealtimeProvider: () -> Long
) : HomeFeedRepository {

        suspend fun loadRecentStations(
            takeCount: Int,
            lang: String?,
            historySnapshot: HomeRecentHistorySnapshot? = null
        ): List<HomeFeedStation> {
            // A caller that already read the snapshot can pass it in to avoid a second read.
            val snapshot = historySnapshot ?: readRecentHistorySnapshot()
            // Without recent history, neither the cache nor the network is consulted.
            if (!snapshot.hasRecentHistory) {
                return emptyList()
            }

            // The key includes lang, so results in different languages never share a cache entry.
            val cacheKey = snapshot.toCacheKey(lang)
            val nowElapsedMs = elapsedRealtimeProvider()
            recentStationsMemoryCache.getFresh(cacheKey, nowElapsedMs)?.let {
                return it
            }

            return try {
                // The result is cached with the time taken after loading, so freshness counts from
                // when the load finished.
                resolveHomeRecentStations(
                    apiHistory = snapshot.apiHistory,
                    userHistory = snapshot.userHistory,
                    fetchPublicStations = { authoritativeIds ->
                        stationRepository.getStationsByIdsChunked(authoritativeIds, lang = lang)
                    },
                    resolveUserStation = userStationDao::getById,
                    resolveCachedUnresolvedHistoryId = { historyId: String ->
                        stationRepository.getByHistoryKey("$historyId")?.id?.toString()
                    },
                    takeCount = takeCount
                ).also { stations ->
                    recentStationsMemoryCache.put(
                        cacheKey = cacheKey,
                        stations = stations,
                        nowElapsedMs = elapsedRealtimeProvider()
                    )
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown before the generic catch so a cancelled load propagates
                // instead of being swallowed or answered from the stale cache.
                throw error
            } catch (error: Exception) {
                // Fall back to an expired cached result when loading fails
                recentStationsMemoryCache.getStale(cacheKey, elapsedRealtimeProvider())
                    ?: throw error
            }
        }

        suspend fun loadStationPreviewPages(
            nextRequired: Int,
            duplicateIds: Set<Int>,
            load: suspend (Int) -> StationsResponse
        ): StationsResponse {
            // Insertion order is first-seen order, and a station repeated on a later page keeps
            // its first copy.
            val uniqueStationsById = linkedMapOf<Int, StationDto>()
            var requestedPage = 1
            // The first page is always fetched, even when nextRequired is zero or negative.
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

            // The merged unique stations are returned with the last fetched page's metadata, such
            // as next, so the caller resumes after that page.
            return response.copy(results = uniqueStationsById.values.toList())
        }

        fun mapResponse(
            dto: HomeFeedResponseDto,
            fallbackCountry: HomeFeedCountry,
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
                primaryGenre = dto.genre?.let { mapGenre(it) },
                secondaryGenre = dto.subgenre?.let { mapGenre(it) },
                genres = dto.genres.map { mapGenre(it) },
                subgenres = dto.subgenres.map { mapGenre(it) },
                blocks = normalizedBlocks,
                recentStations = recentStations,
                isPartial = isPartial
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

        fun mapStation(dto: StationDto): HomeFeedStation {
            return HomeFeedStation(
                id = dto.id,
                name = dto.name,
                genres = dto.genres.map { genre -> genre.name },
                logoUrl = NetworkModule.resolveMediaUrl(dto.logo_file_name_url),
                streamUrl1 = dto.stream_url_1,
                streamUrl2 = dto.stream_url_2,
                streamUrl3 = dto.stream_url_3,
                streamBitrate1 = dto.stream_bitrate_1,
                streamBitrate2 = dto.stream_bitrate_2,
                streamBitrate3 = dto.stream_bitrate_3
            )
        }

        fun normalizeBlocks(
            mode: String,
            blocks: List<HomeFeedBlock>
        ): List<HomeFeedBlock> {
            // Only genre mode deduplicates; other modes pass blocks through untouched.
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
                        // Stations cut by take(8), and those of a block dropped below, stay in
                        // seenStationIds, so later blocks still cannot show them. Example: 11
                        // unseen stations keep 8 and force hasMore to true.
                        val kept = deduped.take(8)
                        // A priority block with fewer than 3 unseen stations is left out entirely.
                        if (kept.size >= 3) {
                            normalized += block.copy(
                                stations = kept,
                                hasMore = block.hasMore || deduped.size > kept.size
                            )
                        }
                    }
            }

            val others = blocks
                .filterNot { it.type == "top_stations" && it.scope in GENRE_BLOCK_PRIORITY }
                .mapNotNull { block ->
                    val deduped = block.stations.filter { station -> seenStationIds.add(station.id) }
                    // Non-priority blocks are not capped at 8 and keep their own hasMore; they are
                    // dropped below 3 unseen stations.
                    deduped.takeIf { it.size >= 3 }?.let { block.copy(stations = it) }
                }

            // Priority blocks follow GENRE_BLOCK_PRIORITY order, and all other blocks keep their
            // feed order after them.
            return normalized + others
        }
}
