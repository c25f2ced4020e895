package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.GenresByIdsRequest
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.GenresResponse
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class StationRepository @Inject constructor(
    private val api: PCRadioApi,
    private val favoritesLocalDataSource: FavoritesLocalDataSource,
    private val lastRadioLocalStore: LastRadioLocalStore,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase
) : LocationRepository {
    private val homeGenreCountryCache = mutableMapOf<Pair<Int, String?>, List<Int>>()
    private val homeGenreCountryMutex = Mutex()

    suspend fun getGenresByIds(ids: List<Int>, language: String?): List<GenreDto> {
        val localizationTag = resolveLocalizationTag(language)
        val request = GenresByIdsRequest(ids = ids)
        val localizedGenres = try {
            api.getGenresByIds(body = request, language = localizationTag)
        } catch (exception: HttpException) {
            val fallbackTag =
                resolveLanguageRequestFallbackUseCase(localizationTag, exception.code()) ?: throw exception
            api.getGenresByIds(body = request, language = fallbackTag)
        }
        // The check uses the first tag even when the fallback tag supplied the names.
        if (!shouldFallbackToEnglish(localizationTag, localizedGenres.map { it.name })) {
            return localizedGenres
        }
        return api.getGenresByIds(body = request, language = "en")
    }

    suspend fun getHomeGenreCountryIds(
        selectedCountryId: Int,
        language: String?
    ): List<Int> = homeGenreCountryMutex.withLock {
        // The key includes the language, so each language gets its own cached list.
        val cacheKey = selectedCountryId to language
        homeGenreCountryCache[cacheKey]?.let { return@withLock it }

        val selectedCountry = getCountryDetails(selectedCountryId, language)
        val continentId = selectedCountry.continent
        // With no continent, the list holds only the selected country, and that result is cached
        // too.
        if (continentId == null) {
            return@withLock listOf(selectedCountryId).also { homeGenreCountryCache[cacheKey] = it }
        }

        // Collect the ids of all countries on the continent, page by page
        val continentCountryIds = linkedSetOf(selectedCountryId)
        var page = 1
        while (true) {
            val response = getCountriesByContinent(
                continentId = continentId,
                page = page,
                language = language
            )
            continentCountryIds += response.results
                .map { country -> country.id }
                .filter { countryId -> countryId > 0 }
            val nextUrl = response.next ?: break
            // Reads the page number from the next link's query, so "?continent=3&page=2" gives 2;
            // a next link with no page number throws.
            val nextPage = NEXT_PAGE_REGEX.find(nextUrl)
                ?.groupValues
                ?.get(1)
                ?.toIntOrNull()
                ?: throw IllegalStateException("Missing continent directory continuation page")
            // Stops an endless loop if the next link repeats the current page or points back to an
            // earlier one.
            check(nextPage > page) {
                "Non-advancing continent directory continuation"
            }
            page = nextPage
        }

        continentCountryIds.toList().also { homeGenreCountryCache[cacheKey] = it }
    }

    suspend fun getGenresFull(language: String?, search: String?, ordering: String?, limit: Int?, offset: Int?): List<GenreDto> {
        return getGenresFullResponse(
            language = language,
            search = search,
            ordering = ordering,
            limit = limit,
            offset = offset
        ).results
    }

    suspend fun getGenresFullResponse(
        language: String?,
        search: String?,
        ordering: String?,
        limit: Int?,
        offset: Int?
    ): GenresResponse {
        val localizationTag = resolveLocalizationTag(language)
        val localizedResponse = loadGenresFullResponse(localizationTag, search, ordering, limit, offset)
        if (!shouldFallbackToEnglish(localizationTag, localizedResponse.results.map { it.name })) {
            return localizedResponse
        }

        return loadGenresFullResponse("en", search, ordering, limit, offset)
    }

    private companion object {
        val NEXT_PAGE_REGEX = Regex("[?&]page=(\\d+)")
    }
}
