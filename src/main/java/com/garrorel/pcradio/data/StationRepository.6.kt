package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.data.dto.LanguagesResponse
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

class StationRepository(
    @JvmField val api: PCRadioApi,
    @JvmField val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase
) : LocationRepository {

    suspend fun getLanguages(language: String): Map<Int, LanguageDto> {
        val requestedTag = resolveLocalizationTag(language)
        val response = try {
            api.getLanguages(language = requestedTag).results
        } catch (e: HttpException) {
            // A null from the fallback use case rethrows the original HTTP error; errors from the
            // retry request propagate unchanged.
            val fallbackTag = resolveLanguageRequestFallbackUseCase(requestedTag, e.code()) ?: throw e
            api.getLanguages(language = fallbackTag).results
        }
        val localizedNames = response.map(LanguageDto::name)
        // The check uses requestedTag, not the fallback tag, so a fallback response can still be
        // replaced by a third request in English.
        val finalResponse = if (shouldFallbackToEnglish(requestedTag, localizedNames)) {
            api.getLanguages(language = "en").results
        } else {
            response
        }
        // Duplicate ids keep the last entry in the list.
        return finalResponse
            .associateBy(keySelector = LanguageDto::id)
    }

    suspend fun getLanguagesFull(
        language: String,
        ordering: String,
        search: String?,
        limit: Int?,
        offset: Int?
    ): List<LanguageDto> {
        return getLanguagesFullResponse(language, ordering, search, limit, offset).results
    }

    suspend fun getLanguagesFullResponse(
        language: String,
        ordering: String,
        search: String?,
        limit: Int?,
        offset: Int?
    ): LanguagesResponse {
        val requestedTag = resolveLocalizationTag(language)
        val response = loadLanguagesFullResponse(requestedTag, ordering, search, limit, offset)
        val localizedNames = response.results.map(LanguageDto::name)
        return if (shouldFallbackToEnglish(requestedTag, localizedNames)) {
            // The English retry reuses the same ordering, search and paging, so it returns the
            // same page in English.
            loadLanguagesFullResponse("en", ordering, search, limit, offset)
        } else {
            response
        }
    }

    suspend fun getListeningTodayRatingFallbackStations(
        countryCode: String?,
        languageId: Int?,
        limit: Int?,
        effectiveTime: String?
    ): StationsResponse {
        val stations = getStations(
            ordering = "rating",
            limit = limit?.coerceAtLeast(1)?.toString(),
            languageId = languageId,
            countryCode = countryCode?.toIntOrNull(),
            effectiveTime = effectiveTime
        )
        // The count is only this list's size, not a server-side total.
        return StationsResponse(
            stations.size,
            null,
            null,
            stations
        )
    }

}
