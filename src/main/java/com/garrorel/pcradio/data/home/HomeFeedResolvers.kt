/*
 * Pure helpers that turn listening history and catalogue data into home-feed pieces. Genres are
 * identified by HomeListeningGenreKey, the pair of id and parent id, so the same id under a
 * different parent is a different genre. The profile resolver weights the newest history most and
 * ranks genres, taking names, counts and images from known genre metadata. The recent-stations
 * resolver merges media and user-station history by date, then resolves the candidates through the
 * caller's fetch lambdas in chunks until the limit is met.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.UserStationHistoryDto
import com.garrorel.pcradio.data.dto.genreRefs
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import java.util.concurrent.CancellationException

/**
 * Example: known [Rock(1) with 50 stations and an image] and fetched [Rock(1) with a blank name,
 * count 0 and no image; Jazz(2)] give [Rock named Rock with 50 and the image, Jazz].
 */
internal fun mergeHomeGenreMetadata(
    knownGenres: List<HomeFeedGenre>,
    fetchedGenres: List<HomeFeedGenre>,
): List<HomeFeedGenre> {
    // Insertion order is kept, so known genres stay in place and new fetched genres are appended.
    val result = linkedMapOf<HomeListeningGenreKey, HomeFeedGenre>()

    // A repeated known key overwrites the value but keeps its first position, because
    // LinkedHashMap order ignores re-insertion.
    knownGenres.forEach { genre ->
        result[HomeListeningGenreKey(genre.id, genre.parentId)] = genre
    }

    fetchedGenres.forEach { fetched ->
        val key = HomeListeningGenreKey(fetched.id, fetched.parentId)
        // For a new key, cached is null, so a blank fetched name becomes empty, a count of 0 stays
        // 0 and the image stays null. A duplicate key within fetchedGenres sees the earlier
        // fetched copy here.
        val cached = result[key]
        // Fetched data wins, except that a blank name, a non-positive count or a blank image falls
        // back to the cached value.
        result[key] = fetched.copy(
            name = fetched.name.ifBlank { cached?.name.orEmpty() },
            stationsCount = fetched.stationsCount.takeIf { it > 0 } ?: cached?.stationsCount ?: 0,
            imageUrl = fetched.imageUrl?.takeIf { it.isNotBlank() } ?: cached?.imageUrl,
        )
    }

    return result.values.toList()
}

/**
 * Example with subgenreId 7: subgenre list [S1 tagged 7, S2 tagged 9] and parent list [P1, S1]
 * give [S1, P1]. S2 is dropped because it lacks subgenre 7.
 */
internal fun resolveGenreListeningTodayStations(
    parentGenreStations: List<StationDto>,
    subgenreStations: List<StationDto>,
    subgenreId: Int?,
): List<StationDto> {
    // Without a subgenre id, the subgenre list is ignored and only duplicates in the parent list
    // are removed.
    if (subgenreId == null) return parentGenreStations.distinctBy { it.id }
    // Matching subgenre stations come first. distinctBy keeps the first copy, so they win over the
    // same station from the parent list.
    return (subgenreStations.filter { station ->
        station.subgenres.any { it.id == subgenreId }
    } + parentGenreStations).distinctBy { it.id }
}

/**
 * Plain concatenation with genres before subgenres and no deduplication.
 */
internal fun resolveHomeKnownGenres(feedData: HomeFeedData): List<HomeFeedGenre> {
    return feedData.genres + feedData.subgenres
}

/**
 * Example with historyLimit 3 and entries [a, b, c, d]: only a, b and c count, with weights 3, 2
 * and 1. A genre found on stations a and c scores 4 with 2 occurrences.
 */
internal fun resolveHomeListeningProfile(
    historyEntries: List<HistoryStationIdEntity>,
    stationsById: Map<Int, StationDto>,
    knownGenres: List<HomeFeedGenre>,
    historyLimit: Int,
    frequentGenreCount: Int,
    minStationOccurrences: Int,
): HomeListeningProfile {
    // A zero or negative limit still reads one entry.
    val effectiveHistoryLimit = historyLimit.coerceAtLeast(1)
    val recentEntries = historyEntries.take(effectiveHistoryLimit)
    val affinities = linkedMapOf<HomeListeningGenreKey, MutableHomeGenreAffinity>()

    // An entry whose station is missing from stationsById adds nothing, but it still uses up its
    // index and weight, and its id still goes into historyStationIds.
    recentEntries.forEachIndexed { index, entry ->
        val station = stationsById[entry.stationId] ?: return@forEachIndexed
        // More recent history entries weigh more.
        val weight = effectiveHistoryLimit - index
        // Top-level genres get a null parent and subgenres get their own parent, so a subgenre
        // never merges with a top genre of the same id.
        station.genres
            .map { HomeFeedGenre(id = it.id, name = it.name, parentId = null, stationsCount = 0) }
            .plus(
                station.subgenres.map {
                    HomeFeedGenre(id = it.id, name = it.name, parentId = it.parent, stationsCount = 0)
                },
            )
            .distinctBy { genre -> HomeListeningGenreKey(genre.id, genre.parentId) }
            .forEach { genre ->
                val key = HomeListeningGenreKey(genre.id, genre.parentId)
                // The first name seen for a key is kept. Later stations can only fill it in when
                // it is blank.
                val affinity = affinities.getOrPut(key) {
                    MutableHomeGenreAffinity(
                        id = genre.id,
                        parentId = genre.parentId,
                        name = genre.name,
                    )
                }
                if (affinity.name.isBlank() && genre.name.isNotBlank()) {
                    affinity.name = genre.name
                }
                affinity.score += weight
                // The same station played twice counts twice. The distinctBy above only stops a
                // genre from counting twice within one station.
                affinity.stationOccurrences += 1
            }
    }

    // If knownGenres repeats a key, the later entry wins. Affinities with an id of 0 or less, or
    // still without a name, are dropped before ranking.
    val cachedGenresByKey = knownGenres.associateBy { HomeListeningGenreKey(it.id, it.parentId) }
    // Ties on score fall back to occurrences, then to ascending id, so the order is deterministic.
    val rankedGenres = affinities.values
        .filter { it.id > 0 && it.name.isNotBlank() }
        .sortedWith(
            compareByDescending<MutableHomeGenreAffinity> { it.score }
                .thenByDescending { it.stationOccurrences }
                .thenBy { it.id },
        )
        .map { affinity ->
            val cached = cachedGenresByKey[HomeListeningGenreKey(affinity.id, affinity.parentId)]
            // A non-blank cached name replaces the name taken from history. Station count and
            // image come only from the cache, so a genre missing from it shows 0 stations and no
            // image.
            val genre = HomeFeedGenre(
                id = affinity.id,
                name = cached?.name?.takeIf { it.isNotBlank() } ?: affinity.name,
                parentId = cached?.parentId ?: affinity.parentId,
                stationsCount = cached?.stationsCount ?: 0,
                imageUrl = cached?.imageUrl,
            )
            HomeGenreAffinity(
                genre = genre,
                score = affinity.score,
                stationOccurrences = affinity.stationOccurrences,
            )
        }

    // With minStationOccurrences 2 and frequentGenreCount 3, frequentGenres holds the first three
    // ranked genres that occur at least twice. A count of 0 or less gives an empty list.
    // historyStationIds keeps first-seen order without duplicates.
    return HomeListeningProfile(
        rankedGenres = rankedGenres,
        frequentGenres = rankedGenres
            .asSequence()
            .filter { it.stationOccurrences >= minStationOccurrences.coerceAtLeast(1) }
            .map { it.genre }
            .take(frequentGenreCount.coerceAtLeast(0))
            .toList(),
        historyStationIds = recentEntries.mapTo(linkedSetOf()) { it.stationId },
    )
}

/**
 * Returns at most limit stations, newest first, mixing media stations and the user's own stations.
 * Fetch failures other than cancellation are absorbed, so the result gets shorter instead of the
 * call failing.
 */
internal suspend fun resolveHomeRecentStations(
    historyEntries: List<HistoryStationIdEntity>,
    userStationHistory: List<UserStationHistoryDto>,
    fetchStations: suspend (List<Int>) -> List<StationDto>,
    fetchUserStations: suspend () -> List<UserStationDto>,
    resolveLogoUrl: (String?) -> String,
    limit: Int,
): List<HomeFeedStation> {
    val effectiveLimit = limit.coerceAtLeast(0)
    // A zero or negative limit returns here, before any fetch.
    if (effectiveLimit == 0) return emptyList()

    // Player ids that encode a user station are not media ids. Their dates are merged into the
    // user-station map instead.
    val playerEntries = historyEntries.filterNot { UserStationPlaybackIds.isUserStationPlayerId(it.stationId) }
    // Keyed by local user-station id. Entries come from the server history and from player ids in
    // local history, and each id keeps its latest date.
    val recentUserStationDates = linkedMapOf<Int, Long>()
    userStationHistory.forEach { item ->
        mergeRecentDate(recentUserStationDates, item.userStationId, item.date)
    }
    historyEntries.forEach { entry ->
        UserStationPlaybackIds.localIdFromPlayerId(entry.stationId)?.let { localId ->
            mergeRecentDate(recentUserStationDates, localId, entry.date)
        }
    }

    // The sort is stable, so on equal dates media entries stay ahead of user stations.
    val rankedCandidates = buildList {
        playerEntries.forEach { entry ->
            add(HomeRecentStationCandidate(entry.stationId, entry.date, false))
        }
        recentUserStationDates.forEach { (id, date) ->
            add(HomeRecentStationCandidate(id, date, true))
        }
    }.sortedByDescending { it.date }
    // User stations are fetched only when a user-station candidate exists. On failure the map is
    // empty, so every user candidate is dropped and media stations still come through.
    val ownedUserStationsById = rankedCandidates
        .takeIf { candidates -> candidates.any { it.isUserStation } }
        ?.let { candidates ->
            try {
                fetchUserStations().associateBy { it.id }
            } catch (error: CancellationException) {
                // Rethrown so coroutine cancellation is not swallowed by the general catch below.
                throw error
            } catch (_: Exception) {
                null
            }
        }
        .orEmpty()

    val result = mutableListOf<HomeFeedStation>()
    // Shared across chunks. Once it is false, it stays false for the rest of the call.
    var canFetchMedia = true
    // Chunk size is the limit capped at 20. A limit of 5 fetches 5 candidates per call, and a
    // limit of 50 fetches 20 per call. Candidates that don't resolve are skipped, so later chunks
    // can still fill the result.
    rankedCandidates
        .chunked(effectiveLimit.coerceAtMost(20))
        .forEach { chunk ->
            val mediaIds = chunk.filterNot { it.isUserStation }.map { it.id }
            // A chunk that holds only user stations makes no media request.
            val stationsById = if (canFetchMedia && mediaIds.isNotEmpty()) {
                try {
                    // Media ids missing from the response give no station and are skipped below.
                    fetchStations(mediaIds).associateBy { it.id }
                } catch (error: CancellationException) {
                    throw error
                } catch (_: Exception) {
                    // After one failed fetch, later chunks skip the network call. User stations in
                    // those chunks still resolve, because they come from the map fetched earlier.
                    canFetchMedia = false
                    emptyMap()
                }
            } else {
                emptyMap()
            }

            // Stations are added in ranked date order, not in the order the fetch returned them.
            for (candidate in chunk) {
                val station = if (candidate.isUserStation) {
                    // A user station gets its player id from toPlayerId and its logo from
                    // resolveLogoUrl. It has one stream and no bitrates.
                    ownedUserStationsById[candidate.id]?.let { dto ->
                        HomeFeedStation(
                            id = UserStationPlaybackIds.toPlayerId(dto.id),
                            name = dto.name,
                            genres = dto.genreRefs().map { HomeFeedGenre(it.id, it.name, null, 0) },
                            logoUrl = resolveLogoUrl(dto.logoFileName),
                            streamUrl = dto.streamUrl,
                            streamUrl2 = null,
                            streamUrl3 = null,
                            streamBitrate1Kbps = null,
                            streamBitrate2Kbps = null,
                            streamBitrate3Kbps = null,
                            isUserStation = true,
                        )
                    }
                } else {
                    // A media station keeps its catalogue id and all three stream URLs and
                    // bitrates. Its logo goes through NetworkModule instead of resolveLogoUrl.
                    stationsById[candidate.id]?.let { dto ->
                        HomeFeedStation(
                            id = dto.id,
                            name = dto.name,
                            genres = dto.genres.map { HomeFeedGenre(it.id, it.name, null, 0) },
                            logoUrl = NetworkModule.resolveMediaUrl(dto.logo_file_name_url),
                            streamUrl = dto.stream_url_1,
                            streamUrl2 = dto.stream_url_2,
                            streamUrl3 = dto.stream_url_3,
                            streamBitrate1Kbps = dto.stream_bitrate_1,
                            streamBitrate2Kbps = dto.stream_bitrate_2,
                            streamBitrate3Kbps = dto.stream_bitrate_3,
                        )
                    }
                } ?: continue
                result += station
                // Returning here skips fetching the remaining chunks once enough stations are
                // found.
                if (result.size == effectiveLimit) return result
            }
        }

    // Reached when the candidates run out first, so the list can be shorter than limit or empty.
    return result
}

/**
 * Example: with a stored date of 100, date 90 keeps 100 and date 120 replaces it. An equal date
 * also keeps the stored one.
 */
private fun mergeRecentDate(
    recentDates: MutableMap<Int, Long>,
    id: Int,
    date: Long,
) {
    // Non-positive ids are ignored. For duplicates, the latest date is kept.
    if (id <= 0) return
    val existingDate = recentDates[id]
    if (existingDate == null || date > existingDate) {
        recentDates[id] = date
    }
}
