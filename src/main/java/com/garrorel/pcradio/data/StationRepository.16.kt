package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.StationEngagementEventRequest
import com.garrorel.pcradio.data.api.StationPlaybackReportRequest
import com.garrorel.pcradio.data.api.StationPlaybackReportResponse
import com.garrorel.pcradio.data.api.StationReactionRequest
import com.garrorel.pcradio.data.api.StationReactionResponse
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.localization.ResolveLocalizedNameFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import com.garrorel.pcradio.domain.station.StationReactionState
import retrofit2.HttpException

class StationRepository(
    val resolveLocalizedNameFallbackUseCase: ResolveLocalizedNameFallbackUseCase
) : LocationRepository {

    suspend fun sendPlayStopEventSafely(
        stationId: Int,
        source: String,
        durationSeconds: Int
    ): Result<Unit> = runCatching {
        getStationEngagementApi().sendStationEngagementEvent(
            StationEngagementEventRequest(
                station_id = stationId,
                event_type = "play_stop",
                source = source,
                duration_seconds = durationSeconds.coerceAtLeast(0)
            )
        )
    }

    suspend fun sendStationPlaybackReport(
        stationId: Int,
        positionSeconds: Int?,
        note: String?,
        countryCode: String?
    ): StationPlaybackReportResult {
        val normalizedStationId = stationId
        return getStationPlaybackReportsApi().sendStationPlaybackReport(
            stationId = normalizedStationId,
            request = StationPlaybackReportRequest(
                playback_state = "not_working",
                position_seconds = positionSeconds?.takeIf { it > 0 },
                platform = "android",
                country_code = countryCode.normalizeCountryCode(),
                note = note?.trim()?.takeIf { it.isNotBlank() }
            )
        ).toStationPlaybackReportResult(normalizedStationId)
    }

    suspend fun sendStationPlaybackReportSafely(
        stationId: Int,
        positionSeconds: Int?,
        note: String?,
        countryCode: String?
    ): Result<StationPlaybackReportResult> = runCatching {
        sendStationPlaybackReport(
            stationId = stationId,
            positionSeconds = positionSeconds,
            note = note,
            countryCode = countryCode
        )
    }

    suspend fun setStationReaction(stationId: Int, liked: Boolean): StationReactionState {
        return getStationReactionsApi().setStationReaction(
            stationId = stationId,
            request = StationReactionRequest(is_liked = liked)
        ).toStationReactionState(stationId)
    }

    suspend fun setStationReactionSafely(
        stationId: Int,
        liked: Boolean
    ): Result<StationReactionState> = runCatching { setStationReaction(stationId, liked) }

    // Only an empty first page of an ordered request falls back to the rating list.
    fun shouldFallbackListeningTodayToRating(
        response: StationsResponse,
        ordering: String?,
        page: Int?
    ): Boolean {
        if (ordering == null || (page != null && page > 1)) return false
        // Both the count and the page must be empty, so a page that lists results while reporting
        // a zero count does not trigger the fallback.
        if (response.count != 0 || response.results.isNotEmpty()) return false
        return true
    }

    fun shouldFallbackToEnglish(query: String, name: String?): Boolean {
        // A null or blank name returns false without consulting the use case.
        return name != null && !name.isBlank() &&
            resolveLocalizedNameFallbackUseCase.invoke(query, listOf(name))
    }

    fun shouldFallbackToEnglish(query: String, names: List<String?>): Boolean {
        return resolveLocalizedNameFallbackUseCase.invoke(query, names)
    }

    fun withNormalizedFlagUrl(country: CountryDto): CountryDto {
        val normalizedUrl = normalizeCountryFlagUrl(country.flag_url)
        // The original instance is returned when the URL is unchanged, avoiding a copy.
        return if (normalizedUrl == country.flag_url) country else country.copy(flag_url = normalizedUrl)
    }

    fun toCatalogGenreCandidate(genre: GenreDto, hasStations: Boolean): CatalogGenreCandidate {
        return CatalogGenreCandidate(
            id = genre.id,
            name = genre.name,
            stationsCount = genre.stations_count ?: 0,
            hasStations = hasStations,
            imageUrl = genre.image_url,
            parentId = genre.parent
        )
    }

    fun shouldTreatNotFoundAsEmpty(exception: HttpException): Boolean {
        return exception.code() == 404
    }

    fun shouldTreatSearchNotFoundAsEmpty(query: String?, exception: HttpException): Boolean {
        // A 404 counts as empty only for a non-blank query. A blank query's 404 stays an error.
        return !query.isNullOrBlank() && exception.code() == 404
    }

    fun shouldTreatStationIdsRequestAsSkippable(exception: HttpException): Boolean {
        // Both 400 and 404 let the caller skip this request instead of failing.
        return exception.code() == 400 || exception.code() == 404
    }

    fun StationPlaybackReportResponse.toStationPlaybackReportResult(
        requestedStationId: Int
    ): StationPlaybackReportResult {
        val report = report
        val moderation = moderation_signal
        return StationPlaybackReportResult(
            stationId = requestedStationId,
            code = code,
            accepted = report?.accepted == true,
            alreadyRecorded = report?.already_recorded == true,
            status = status,
            currentReportStatus = moderation?.status,
            currentWindowReports = moderation?.current_window_reports,
            threshold = moderation?.threshold,
            windowSeconds = moderation?.window_seconds,
            thresholdReached = moderation?.threshold_reached == true
        )
    }

    // When the server omits the like flag or vote state, both are derived from the reaction value.
    fun StationReactionResponse.toStationReactionState(
        requestedStationId: Int
    ): StationReactionState {
        // An explicit is_liked wins. Otherwise a positive reaction_value counts as liked, zero or
        // negative as disliked, and a missing value leaves the reaction unknown, which maps to
        // vote state "none".
        val userLiked = is_liked ?: reaction_value?.let { value -> value > 0 }
        return StationReactionState(
            stationId = station_id ?: requestedStationId,
            likesCount = likes_count ?: 0,
            dislikesCount = dislikes_count ?: 0,
            userReaction = userLiked,
            voteState = vote_state ?: when (userLiked) {
                true -> "like"
                false -> "dislike"
                null -> "none"
            },
            canVoteToday = can_vote_today ?: true,
            lastActionDate = last_action_date,
            applied = applied,
            code = code,
            detail = detail,
            nextAllowedActionDate = next_allowed_action_date
        )
    }

    companion object
}
