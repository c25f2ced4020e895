package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.StationEngagementEventRequest
import com.garrorel.pcradio.data.dto.CountriesResponse
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

class StationRepository(
    private val api: PCRadioApi,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase
) : LocationRepository {
    suspend fun searchCountries(
        query: String?,
        acceptLanguage: String?,
        appLanguage: String?
    ): CountriesResponse {
        // The tag is resolved once and used for both the request header and the English-fallback
        // check.
        val localizationTag = resolveLocalizationTag(acceptLanguage)
        try {
            val response = api.getCountries(
                search = query,
                acceptLanguage = localizationTag,
                appLanguage = appLanguage
            )
            val localizedResponse = response.copy(
                results = response.results.map { withNormalizedFlagUrl(it) }
            )
            if (!shouldFallbackToEnglish(
                    localizationTag,
                    localizedResponse.results.map { it.name }
                )
            ) {
                return localizedResponse
            }
            // Reached only when the localized names call for an English fallback; the same query
            // is re-sent with "en", and flag URLs are normalized again for that response.
            val englishResponse = api.getCountries(
                search = query,
                acceptLanguage = "en",
                appLanguage = appLanguage
            )
            return englishResponse.copy(
                results = englishResponse.results.map { withNormalizedFlagUrl(it) }
            )
        } catch (error: HttpException) {
            // A search HttpException that qualifies as not-found becomes an empty response with
            // count 0 instead of an error.
            if (shouldTreatSearchNotFoundAsEmpty(query, error)) {
                return CountriesResponse(0, null, null, emptyList())
            }
            throw error
        }
    }

    suspend fun searchStationsFulltext(
        query: String?,
        ordering: String?,
        limit: Int?,
        offset: Int?,
        acceptLanguage: String?
    ): StationsResponse {
        val localizationTag = resolveLocalizationTag(acceptLanguage)
        val queryParams = buildMap<String, Any?> {
            put("query", query)
            // "query" is always put, even when null, but "ordering" is added only when non-null.
            ordering?.let { put("ordering", it) }
        }
        val response = try {
            api.searchStationsFulltext(queryParams, limit, null)
        } catch (error: HttpException) {
            if (shouldTreatSearchNotFoundAsEmpty(query, error)) {
                StationsResponse(0, null, null, emptyList())
            } else {
                // A null from the fallback use case rethrows the original HttpException; otherwise
                // the same search is sent once more, and an HttpException from that second call
                // propagates.
                resolveLanguageRequestFallbackUseCase(
                    localizationTag,
                    error.code()
                ) ?: throw error
                api.searchStationsFulltext(queryParams, limit, null)
            }
        }
        return if (shouldFallbackToEnglish(
                localizationTag,
                extractStationLocalizationProbeNames(response.results)
            )
        ) {
            api.searchStationsFulltext(queryParams, limit, null)
        } else {
            response
        }
    }

    suspend fun sendAppCloseEventSafely(): Result<Int> =
        try {
            val closeResponse = getStationEngagementApi().sendStationEngagementEvent(
                request = StationEngagementEventRequest(
                    eventType = "app_close"
                )
            )
            // A missing closed count is reported as 0; any thrown error becomes a failure Result
            // rather than escaping.
            Result.success(closeResponse.closed ?: 0)
        } catch (error: Throwable) {
            Result.failure(error)
        }

    suspend fun sendPlayStartEventSafely(
        stationId: Int,
        sessionId: String?
    ): Result<Unit> =
        try {
            getStationEngagementApi().sendStationEngagementEvent(
                request = StationEngagementEventRequest(
                    stationId = stationId,
                    sessionId = sessionId,
                    eventType = "play_start"
                )
            )
            Result.success(Unit)
        } catch (error: Throwable) {
            Result.failure(error)
        }

    companion object {
    }
}
