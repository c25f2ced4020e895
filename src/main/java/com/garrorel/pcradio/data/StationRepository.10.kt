package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.StationTopicsResponse
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

// Suspending loaders for stations and station topics. A failed request is retried once with the
// fallback language tag, and results that still look unlocalized are fetched again in English.
class StationRepository(
    @JvmField val api: PCRadioApi,
    @JvmField val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase
) : LocationRepository {
    suspend fun getStations(
        countryCode: String?,
        search: String?,
        limit: Int?,
        offset: Int?,
        ordering: String
    ): List<Station> {
        val localizationTag = resolveLocalizationTag(ordering)
        val response = try {
            api.getStations(countryCode, search, limit, offset, localizationTag)
        } catch (error: HttpException) {
            // If no fallback tag exists for this status, the original HttpException is rethrown.
            // The retry is not caught, so its failure propagates.
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(
                localizationTag,
                error.code()
            ) ?: throw error
            api.getStations(countryCode, search, limit, offset, fallbackTag)
        }

        // The probe checks against the requested tag even when the fallback tag produced the
        // response. The English request is unguarded, so if it fails the first results are lost.
        if (shouldFallbackToEnglish(localizationTag, extractStationLocalizationProbeNames(response.results))) {
            return api.getStations(countryCode, search, limit, offset, "en").results
        }

        return response.results
    }

    suspend fun getStationTopics(
        language: String?,
        search: String?,
        type: String?,
        limit: Int?,
        offset: Int?
    ): StationTopicsResponse {
        val localizationTag = resolveLocalizationTag(language)
        val firstResponse = try {
            getStationTopicApi().getStationTopics(localizationTag, search, type, limit, offset)
        } catch (error: HttpException) {
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(
                localizationTag,
                error.code()
            ) ?: throw error
            getStationTopicApi().getStationTopics(fallbackTag, search, type, limit, offset)
        }
        return if (shouldFallbackToEnglish(localizationTag, firstResponse.results.map { item -> item.name })) {
            getStationTopicApi().getStationTopics("en", search, type, limit, offset)
        } else {
            firstResponse
        }
    }

    suspend fun getStationTopicStations(
        topicIdOrSlug: String,
        search: String?,
        limit: Int?,
        offset: Int?,
        ordering: String?
    ): StationsPage {
        // Trimming first makes a whitespace-only id fail the require with
        // IllegalArgumentException. Every request sends the trimmed value.
        val normalizedTopic = topicIdOrSlug.trim()
        require(normalizedTopic.isNotBlank()) { "Station topic id or slug is required." }
        val localizationTag = resolveLocalizationTag(ordering)
        val firstResponse = try {
            getStationTopicApi().getStationTopicStations(normalizedTopic, search, limit, offset, localizationTag)
        } catch (error: HttpException) {
            // When shouldTreatNotFoundAsEmpty accepts the error, an empty page with count 0 is
            // returned and no language fallback is tried for that status.
            if (shouldTreatNotFoundAsEmpty(error)) {
                return StationsPage(emptyList(), 0)
            }
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(
                localizationTag,
                error.code()
            ) ?: throw error
            getStationTopicApi().getStationTopicStations(normalizedTopic, search, limit, offset, fallbackTag)
        }
        // An English retry replaces the whole page, so count and topic also come from the English
        // response.
        val response = if (shouldFallbackToEnglish(localizationTag, extractStationLocalizationProbeNames(firstResponse.results))) {
            getStationTopicApi().getStationTopicStations(normalizedTopic, search, limit, offset, "en")
        } else {
            firstResponse
        }
        return StationsPage(
            response.results,
            response.count,
            response.topic
        )
    }
}
