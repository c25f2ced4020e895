/*
 * Gathers the data behind retention notifications from database DAOs, the station repository,
 * settings and the saved playback state. Each public method builds one kind of signal on its own
 * and returns null, or an empty list, when there is nothing worth notifying about. Several methods
 * share resolveUserCountry, which takes the settings default country first and falls back to
 * values in the default shared preferences. Station counts come from requests for pages of one
 * item, of which only the response count is read. The resume signal takes a chain of lookups: a
 * station card, then station details, then a legacy id mapping retried through the same lookups.
 */
package com.garrorel.pcradio.data.retention

import android.content.Context

import androidx.preference.PreferenceManager

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.dto.StationDetailsDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.player.PlayerPlaybackStateRepository
import com.garrorel.pcradio.domain.retention.FavoriteFilterSignal
import com.garrorel.pcradio.domain.retention.PersonalizedRecommendationSignal
import com.garrorel.pcradio.domain.retention.ResumeLastFavoriteSignal
import com.garrorel.pcradio.domain.retention.RetentionNotificationSignalSource
import com.garrorel.pcradio.domain.retention.UserCountryNewStationsSignal
import com.garrorel.pcradio.domain.settings.SettingsRepository

import retrofit2.HttpException

/**
 * Holds no mutable state, so every call reads the database, preferences and network again.
 */
internal class RetentionNotificationSignalSourceImpl(
    private val context: Context,
    private val database: AppDatabase,
    private val stationRepository: StationRepository,
    private val settingsRepository: SettingsRepository,
    private val playerPlaybackStateRepository: PlayerPlaybackStateRepository
) : RetentionNotificationSignalSource {

    /**
     * Returns at most 12 signals, grouped as genres, then languages, then countries. The limit of
     * four is applied before buildFavoriteFilterSignal drops invalid entries, so a kind can
     * contribute fewer than four.
     */
    override suspend fun getFavoriteFilterSignals(languageTag: String): List<FavoriteFilterSignal> {
        val result = mutableListOf<FavoriteFilterSignal>()

        val favoriteGenres = database.favoriteGenreDao().getAll().take(4)
        favoriteGenres.forEach { genre ->
            buildFavoriteFilterSignal(
                type = "genre",
                id = genre.id,
                name = genre.name,
                languageTag = languageTag
            )?.let(result::add)
        }

        val favoriteLanguages = database.favoriteLanguageDao().getAll().take(4)
        favoriteLanguages.forEach { language ->
            buildFavoriteFilterSignal(
                type = "language",
                id = language.id,
                name = language.name,
                languageTag = languageTag
            )?.let(result::add)
        }

        val favoriteCountries = database.favoriteCountryDao().getAll().take(4)
        favoriteCountries.forEach { country ->
            buildFavoriteFilterSignal(
                type = "country",
                id = country.id,
                name = country.name,
                languageTag = languageTag
            )?.let(result::add)
        }

        return result
    }

    override suspend fun getUserCountryNewStationsSignal(
        languageTag: String
    ): UserCountryNewStationsSignal? {
        // Without a resolved country there is no signal and no network request.
        val country = resolveUserCountry() ?: return null
        // Only the count is used, so a single-item page is requested.
        val response = stationRepository.getNewStations(
            country = country.id.toString(),
            page = 1,
            pageSize = 1,
            localizationTag = languageTag
        )
        val count = response.count
        // A zero or negative count gives no signal.
        if (count <= 0) return null
        return UserCountryNewStationsSignal(
            countryId = country.id,
            countryName = country.name,
            stationsCount = count
        )
    }

    override suspend fun getPersonalizedRecommendationSignal(
        languageTag: String
    ): PersonalizedRecommendationSignal? {
        val history = database.historyDao().getAll()
        val weekAgoTs = System.currentTimeMillis() - WEEK_MS

        // Keeps the entries from the last seven days. If none exist, the whole history is used
        // instead.
        val recentEntities = history.filter { it.date >= weekAgoTs }
        val basis = if (recentEntities.isNotEmpty()) recentEntities else history
        // The weighting below relies on this order, so the first entry gets the largest weight.
        val limitedBasis = basis.take(24)

        // Fewer than two entries give too little basis for a preference.
        if (limitedBasis.size < 2) return null

        val stationIds = limitedBasis.map { it.stationId }
        val stationMap = stationRepository.getStationsByIdsChunked(stationIds, chunkSize = limitedBasis.size).associateBy { it.id }

        val scoreByGenre = linkedMapOf<Int, Int>()
        val nameByGenre = linkedMapOf<Int, String>()

        // More recent history entries give their genres a higher weight
        limitedBasis.forEachIndexed { index, entity ->
            val station = stationMap[entity.stationId] ?: return@forEachIndexed
            // Index 0 weighs 24, index 5 weighs 19 and index 23 weighs 1. Because the basis is
            // capped at 24, the floor of 1 is never reached.
            val weight = maxOf(24 - index, 1)
            station.genres.forEach { genre ->
                if (genre.id <= 0) return@forEach
                val genreName = genre.name.trim()
                if (genreName.isEmpty()) return@forEach
                // For example, a genre on the stations of entries 0 and 2 scores 24 + 22 = 46.
                scoreByGenre[genre.id] = (scoreByGenre[genre.id] ?: 0) + weight
                // The first spelling seen for a genre is the one kept.
                if (!nameByGenre.containsKey(genre.id)) {
                    nameByGenre[genre.id] = genreName
                }
            }
        }

        val sortedGenres = scoreByGenre.entries.sortedByDescending { it.value }
        val topGenre = sortedGenres.firstOrNull() ?: return null

        // The top genre has to lead clearly, a tie gives no recommendation
        val nextGenreScore = sortedGenres.getOrNull(1)?.value ?: 0
        // Scores of 46 and 46 give null, while 46 against 30 go on. With a single genre the next
        // score is 0, so any positive score passes.
        if (topGenre.value <= nextGenreScore) return null

        val genreName = nameByGenre[topGenre.key].orEmpty()
        if (genreName.isBlank()) return null

        // The date of this entry goes into the fact key, so the key changes when new history
        // arrives.
        val representative = limitedBasis.firstOrNull() ?: return null
        // Stations already in the basis are not counted as new suggestions.
        val historySet = limitedBasis.map { it.stationId }.toSet()

        val userCountry = resolveUserCountry()
        if (userCountry != null) {
            val inGenreAndCountry = stationRepository.getStationsUniversalByIds(
                countryIds = listOf(userCountry.id),
                genreIds = listOf(topGenre.key),
                ordering = "rating",
                page = 1,
                pageSize = 24,
                language = languageTag
            )
            val inGenreAndCountryNew = inGenreAndCountry.stations
                .asSequence()
                .filterNot { historySet.contains(it.id) }
                .distinctBy { it.id }
                .toList()
            // At least three unseen stations among the 24 best rated in the user's country are
            // needed. Otherwise the search is repeated without the country filter.
            if (inGenreAndCountryNew.size >= 3) {
                return PersonalizedRecommendationSignal(
                    filterType = "genre",
                    filterId = topGenre.key,
                    filterName = genreName,
                    countryId = userCountry.id,
                    countryName = userCountry.name,
                    factKey = "personalized:genre_country:${topGenre.key}:${userCountry.id}:${representative.date}"
                )
            }
        }

        val inGenre = stationRepository.getStationsUniversalByIds(
            genreIds = listOf(topGenre.key),
            ordering = "rating",
            page = 1,
            pageSize = 24,
            language = languageTag
        )
        val inGenreNew = inGenre.stations
            .asSequence()
            .filterNot { historySet.contains(it.id) }
            .distinctBy { it.id }
            .toList()
        // The global search also needs at least three unseen stations, or there is no signal.
        if (inGenreNew.size < 3) return null

        return PersonalizedRecommendationSignal(
            filterType = "genre",
            filterId = topGenre.key,
            filterName = genreName,
            factKey = "personalized:genre:${topGenre.key}:${representative.date}"
        )
    }

    /**
     * A signal is given only when a snapshot exists, its station is still a favorite, and a
     * playable station with a non-blank name can be found.
     */
    override suspend fun getResumeLastFavoriteSignal(): ResumeLastFavoriteSignal? {
        val snapshot = playerPlaybackStateRepository.getSnapshot() ?: return null
        val isFavorite = database.favoriteStationDao()
            .getAllFavorites()
            .any { it.stationId == snapshot.stationId }
        if (!isFavorite) return null

        val station = getPlayableStationWithLegacyFallback(stationRepository, snapshot.stationId) ?: return null
        if (station.name.isBlank()) return null

        return ResumeLastFavoriteSignal(
            stationId = station.id,
            stationName = station.name
        )
    }

    /**
     * Returns null for a non-positive id or a blank name before any request is made. The count
     * comes from a one-item page sorted by "new".
     */
    private suspend fun buildFavoriteFilterSignal(
        type: String,
        id: Int,
        name: String,
        languageTag: String
    ): FavoriteFilterSignal? {
        val filterName = name.trim()
        if (id <= 0 || filterName.isEmpty()) return null

        val totalGlobal = when (type) {
            "genre" -> stationRepository.getStationsUniversalByIds(
                genreIds = listOf(id),
                ordering = "new",
                page = 1,
                pageSize = 1,
                language = languageTag
            ).count

            "language" -> stationRepository.getStationsUniversalByIds(
                languageIds = listOf(id),
                ordering = "new",
                page = 1,
                pageSize = 1,
                language = languageTag
            ).count

            "country" -> stationRepository.getStationsUniversalByIds(
                countryIds = listOf(id),
                ordering = "new",
                page = 1,
                pageSize = 1,
                language = languageTag
            ).count

            else -> return null
        }

        return FavoriteFilterSignal(
            filterType = type,
            filterId = id,
            filterName = filterName,
            stationsCount = totalGlobal
        )
    }

    /**
     * The snapshot id may be a legacy id, so when the first lookup fails it is mapped and looked
     * up once more.
     */
    private suspend fun getPlayableStationWithLegacyFallback(
        repository: StationRepository,
        currentId: Int
    ): RetentionPlayableStation? {
        getPlayableStationByCurrentId(repository, currentId)?.let { return it }
        val legacyId = resolveLegacyStationId(repository, currentId) ?: return null
        return getPlayableStationByCurrentId(repository, legacyId)
    }

    private suspend fun getPlayableStationByCurrentId(
        repository: StationRepository,
        currentId: Int
    ): RetentionPlayableStation? {
        val card = repository.getStationsByIdsChunked(listOf(currentId), chunkSize = 1).firstOrNull()
        if (card != null) {
            // A card without a stream gives null at once, and the details endpoint is not
            // consulted.
            return if (hasPlayableStream(card)) {
                RetentionPlayableStation(card.id, card.name)
            } else {
                null
            }
        }

        // The details are fetched only when no card came back for the id.
        val details = getStationDetailsOrNull(repository, currentId) ?: return null
        if (!hasPlayableStream(details)) return null
        return RetentionPlayableStation(details.id, details.name)
    }

    private suspend fun resolveLegacyStationId(repository: StationRepository, currentId: Int): Int? {
        val resolved = repository.resolveLegacyFavoriteStationIds(
            legacyStationIds = listOf(currentId),
            migrationVersion = LEGACY_FAVORITES_RESOLVE_SOURCE
        )
        // The exact mapping for this id is preferred. Failing that, the first resolved id is used.
        val mappedId = resolved.resolvedMapping[currentId] ?: resolved.resolvedStationIds.firstOrNull()
        // An id equal to the input is rejected, since looking it up again would repeat the lookup
        // that already failed.
        if (mappedId == null || mappedId <= 0 || mappedId == currentId) return null
        return mappedId
    }

    private suspend fun getStationDetailsOrNull(repository: StationRepository, stationId: Int): StationDetailsDto? {
        return try {
            repository.getStationDetails(stationId)
        } catch (e: HttpException) {
            // Only a 404 counts as "no station". Other HTTP errors and non-HTTP exceptions reach
            // the caller.
            if (e.code() == 404) null else throw e
        }
    }

    private fun hasPlayableStream(card: StationDto): Boolean {
        // A station counts as playable when any one of its three stream URLs is non-blank.
        return listOf(card.stream_url_1, card.stream_url_2, card.stream_url_3).any { !it.isNullOrBlank() }
    }

    private fun hasPlayableStream(details: StationDetailsDto): Boolean {
        return listOf(details.stream_url_1, details.stream_url_2, details.stream_url_3).any { !it.isNullOrBlank() }
    }

    private suspend fun resolveUserCountry(): ResolvedCountry? {
        val country = settingsRepository.getDefaultCountry()
        // The id and the name are resolved separately, so they can come from different sources.
        // For example, a settings country with id 0 and a name, plus a stored id of 5, gives id 5
        // with the settings name.
        val countryId = country?.id?.takeIf { it > 0 } ?: PreferenceManager
            .getDefaultSharedPreferences(context.applicationContext)
            .getInt(KEY_USER_COUNTRY_ID, 0)
            .takeIf { it > 0 }
        val countryName = country?.name?.trim().orEmpty().ifBlank {
            PreferenceManager
                .getDefaultSharedPreferences(context.applicationContext)
                .getString(KEY_USER_COUNTRY_NAME, null)
                ?.trim()
                .orEmpty()
        }

        // Both a positive id and a non-blank name are required.
        if (countryId == null || countryName.isEmpty()) return null
        return ResolvedCountry(countryId, countryName)
    }

    private data class ResolvedCountry(
        val id: Int,
        val name: String
    )

    private data class RetentionPlayableStation(
        val id: Int,
        val name: String
    )

    private companion object {
        const val KEY_USER_COUNTRY_ID = "user_country_id"
        const val KEY_USER_COUNTRY_NAME = "user_country_name"
        const val LEGACY_FAVORITES_RESOLVE_SOURCE = "legacy-favorites-v1"
        /**
         * Equals 604,800,000 ms.
         */
        const val WEEK_MS = 7L * 24L * 60L * 60L * 1000L
    }
}
