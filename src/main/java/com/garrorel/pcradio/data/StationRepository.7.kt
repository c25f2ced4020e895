package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.SearchTrendingApi
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.location.toDomain
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationPage
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

class StationRepository(
    private val api: PCRadioApi,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase,
    private val searchTrendingApiDelegate: Lazy<SearchTrendingApi>,
) : LocationRepository {
    /**
     * The delegate is only resolved on first access.
     */
    val searchTrendingApi: SearchTrendingApi
        get() = searchTrendingApiDelegate.value

    suspend fun getListeningTodayStations(
        ordering: String?,
        groups: String?,
        languages: String?,
        countries: Int?,
        pageSize: Int?,
        placeId: Int?,
        localizationTag: String,
    ): StationsResponse {
        val resolvedTag = resolveLocalizationTag(localizationTag)
        val response = try {
            api.getListeningTodayStations(ordering, groups, languages, countries, pageSize, placeId, resolvedTag)
        } catch (error: HttpException) {
            if (shouldTreatNotFoundAsEmpty(error)) {
                // This returns at once, so a response treated as empty skips both the English
                // retry and the rating fallback. getNewStations, by contrast, still runs its probe
                // check.
                return StationsResponse(0, null, null, emptyList())
            }
            // With no fallback tag, the original HttpException is rethrown. An error from the
            // retry below is not caught here.
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(resolvedTag, error.code())
                ?: throw error
            api.getListeningTodayStations(ordering, groups, languages, countries, pageSize, placeId, fallbackTag)
        }

        val stationNames = extractStationLocalizationProbeNames(response.results)
        // Station names that are not localized for the tag are reloaded in English
        val localizedResponse = if (shouldFallbackToEnglish(resolvedTag, stationNames)) {
            api.getListeningTodayStations(ordering, groups, languages, countries, pageSize, placeId, "en")
        } else {
            response
        }
        // This takes the first non-null of ordering, groups and languages. For example, with
        // ordering null and groups "a", it is "a".
        val effectiveCountries = ordering ?: groups ?: languages
        // The rating fallback is only considered when countries is null.
        return if (
            countries == null &&
            shouldFallbackListeningTodayToRating(localizedResponse, effectiveCountries, pageSize)
        ) {
            // This passes resolvedTag, not the fallback tag or "en", even if either one served the
            // response above.
            getListeningTodayRatingFallbackStations(effectiveCountries, pageSize, placeId, resolvedTag)
        } else {
            localizedResponse
        }
    }

    suspend fun getNewStations(
        countries: String?,
        pageSize: Int?,
        placeId: Int?,
        localizationTag: String,
    ): StationsResponse {
        val resolvedTag = resolveLocalizationTag(localizationTag)
        val response = try {
            api.getNewStations(countries, pageSize, placeId, resolvedTag)
        } catch (error: HttpException) {
            if (shouldTreatNotFoundAsEmpty(error)) {
                StationsResponse(0, null, null, emptyList())
            } else {
                val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(resolvedTag, error.code())
                    ?: throw error
                api.getNewStations(countries, pageSize, placeId, fallbackTag)
            }
        }
        val stationNames = extractStationLocalizationProbeNames(response.results)
        return if (shouldFallbackToEnglish(resolvedTag, stationNames)) {
            api.getNewStations(countries, pageSize, placeId, "en")
        } else {
            response
        }
    }

    suspend fun getRegionDetails(regionId: Int) = api.getRegionDetails(regionId)

    override suspend fun getRegionsPageByCountry(
        countryId: Int,
        localizationTag: String,
        pageSize: Int,
    ): LocationPage {
        val languageId = resolveLocationLanguageId(localizationTag)
        val response = api.getRegions(
            countryId = countryId,
            languageId = languageId,
            pageSize = pageSize,
            ordering = "name",
        )
        return LocationPage(
            items = response.results.map { it.toDomain() },
            hasMore = response.next != null,
        )
    }

}
