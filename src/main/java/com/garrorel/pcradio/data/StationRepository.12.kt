package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.GenresResponse
import com.garrorel.pcradio.data.dto.LanguagesResponse
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository

class StationRepository(
    private val api: PCRadioApi,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase
) : LocationRepository {
    companion object

    /**
     * LinkedHashMap is not thread-safe, so every read of the page cache goes through this lock.
     */
    private val universalStationsPageCacheLock = Any()
    private val universalStationsPageCache =
        LinkedHashMap<UniversalStationsPageCacheKey, UniversalStationsPageCacheEntry>()

    suspend fun getTopGenresByCountry(
        countryId: Int,
        limit: Int? = null,
        requestLanguageTag: String
    ): List<GenreDto> {
        // A non-positive country id returns an empty list without calling the API.
        if (countryId <= 0) return emptyList()
        val primaryLanguageTag = resolveLocalizationTag(requestLanguageTag)
        val primary = api.getTopGenresByCountry(
            countryId = countryId,
            limit = limit,
            requestLanguageTag = primaryLanguageTag
        ).results

        val needsEnglishFallback = shouldFallbackToEnglish(
            primaryLanguageTag,
            primary.map { it.name }
        )
        // The English retry reuses the same country and limit, and its result replaces the
        // localized one even if it is also poor.
        if (!needsEnglishFallback) return primary

        return api.getTopGenresByCountry(
            countryId = countryId,
            limit = limit,
            requestLanguageTag = "en"
        ).results
    }

    private fun getUniversalStationsPageCacheEntry(
        key: UniversalStationsPageCacheKey,
        nowMillis: Long,
        ttlMillis: Long
    ): StationsPage? =
        synchronized(universalStationsPageCacheLock) {
            val entry = universalStationsPageCache[key] ?: return null
            val ageMillis = nowMillis - entry.loadedAtMillis
            // Strictly greater, so an entry exactly ttlMillis old is still served. Expired entries
            // are only skipped, not removed.
            if (ageMillis > ttlMillis) {
                return null
            }
            entry.page
        }

    // Reloads in English when the requested labels need it; keeps the primary response if that reload fails.
    private suspend fun loadCatalogCandidateSource(
        fallbackTag: String,
        loader: suspend (String) -> GenresResponse
    ): Result<GenresResponse> {
        return try {
            val primaryResponse = loader(fallbackTag)
            val needsEnglishFallback = shouldFallbackToEnglish(
                fallbackTag,
                primaryResponse.results.map { it.name }
            )
            if (!needsEnglishFallback) {
                Result.success(primaryResponse)
            } else {
                val fallbackResponse = try {
                    loader("en")
                } catch (fallbackError: Exception) {
                    primaryResponse
                }
                Result.success(fallbackResponse)
            }
        } catch (error: Exception) {
            // Only a failure of the first load lands here. A failing English reload never turns
            // into a failure.
            Result.failure(error)
        }
    }

    suspend fun loadGenresFullResponse(
        requestLanguageTag: String,
        order: String,
        direction: String,
        limit: Int?,
        offset: Int?
    ): GenresResponse {
        return try {
            api.getGenresFull(
                requestLanguageTag = requestLanguageTag,
                order = order,
                direction = direction,
                limit = limit,
                offset = offset
            )
        } catch (error: retrofit2.HttpException) {
            // Only HTTP errors are inspected here. Other exceptions propagate unchanged.
            if (shouldTreatSearchNotFoundAsEmpty(order, error)) {
                // A not-found search becomes an empty page with a total of zero, so callers see no
                // results instead of an error.
                GenresResponse(0, null, null, emptyList())
            } else {
                throw error
            }
        }
    }

    suspend fun loadLanguagesFullResponse(
        requestLanguageTag: String,
        order: String,
        direction: String,
        limit: Int?,
        offset: Int?
    ): LanguagesResponse {
        return try {
            api.getLanguagesFull(
                requestLanguageTag = requestLanguageTag,
                order = order,
                direction = direction,
                limit = limit,
                offset = offset
            )
        } catch (error: retrofit2.HttpException) {
            if (shouldTreatSearchNotFoundAsEmpty(order, error)) {
                LanguagesResponse(0, null, null, emptyList())
            } else {
                // A null fallback tag rethrows the original HTTP error. The retry happens once,
                // and its own errors propagate.
                val fallbackLanguageTag = resolveLanguageRequestFallbackUseCase(
                    requestedLanguageTag = requestLanguageTag,
                    errorCode = error.code()
                ) ?: throw error
                api.getLanguagesFull(
                    requestLanguageTag = fallbackLanguageTag,
                    order = order,
                    direction = direction,
                    limit = limit,
                    offset = offset
                )
            }
        }
    }
}
