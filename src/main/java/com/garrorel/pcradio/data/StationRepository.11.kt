package com.garrorel.pcradio.data

import android.os.SystemClock
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

class StationRepository(
    private val api: PCRadioApi,
    private val elapsedRealtimeProvider: () -> Long = { SystemClock.elapsedRealtime() },
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase,
) : LocationRepository {

    suspend fun getStationsByIdsChunked(
        ids: List<Int>,
        chunkSize: Int,
        language: String? = null,
    ): List<Station> {
        // Non-positive ids are dropped. If none remain, no request is made.
        val safeIds = ids.filter { it > 0 }
        if (safeIds.isEmpty()) {
            return emptyList()
        }

        // The tag is resolved once, so every chunk is requested in the same language.
        val resolvedLanguage = resolveLocalizationTag(language)
        // A chunkSize below 1 becomes 1. For example, 5 ids with chunkSize 2 give requests of 2, 2
        // and 1 ids, and the results are concatenated in chunk order.
        return safeIds.chunked(chunkSize.coerceAtLeast(1)).flatMap { chunk ->
            loadStationsByIdsChunk(ids = chunk, language = resolvedLanguage)
        }
    }

    suspend fun getStationsUniversalByIds(
        stationIds: List<Int> = emptyList(),
        countryIds: List<Int> = emptyList(),
        languageIds: List<Int> = emptyList(),
        genreIds: List<Int> = emptyList(),
        subgenreIds: List<Int> = emptyList(),
        ordering: String? = null,
        limit: Int? = 50,
        offset: Int? = null,
        language: String? = null,
    ): StationsPage {
        val resolvedLanguage = resolveLocalizationTag(language)
        // The key uses the resolved language, limit and offset, so pages differing in any of these
        // are cached separately.
        val cacheKey = UniversalStationsPageCacheKey(
            "universal",
            stationIds.normalizeIds(),
            countryIds.normalizeIds(),
            languageIds.normalizeIds(),
            genreIds.normalizeIds(),
            subgenreIds.normalizeIds(),
            "",
            "",
            ordering.orEmpty(),
            limit,
            offset,
            resolvedLanguage,
        )
        getFreshUniversalStationsPage(
            key = cacheKey,
            nowElapsedRealtimeMs = elapsedRealtimeProvider(),
        )?.let { freshPage ->
            return freshPage
        }

        return try {
            val firstAttemptResponse = api.getStationsUniversalByIds(
                stationIds = stationIds.toCsv(),
                countryIds = countryIds.toCsv(),
                languageIds = languageIds.toCsv(),
                genreIds = genreIds.toCsv(),
                subgenreIds = subgenreIds.toCsv(),
                ordering = ordering,
                limit = limit,
                offset = null,
                language = resolvedLanguage,
            )
            // Retry in English when the requested localization came back without usable station names
            val finalResponse = if (
                shouldFallbackToEnglish(
                    requestedLanguage = resolvedLanguage,
                    localizationProbeNames = firstAttemptResponse.results.extractStationLocalizationProbeNames(),
                )
            ) {
                api.getStationsUniversalByIds(
                    stationIds = stationIds.toCsv(),
                    countryIds = countryIds.toCsv(),
                    languageIds = languageIds.toCsv(),
                    genreIds = genreIds.toCsv(),
                    subgenreIds = subgenreIds.toCsv(),
                    ordering = ordering,
                    limit = limit,
                    offset = null,
                    language = "en",
                )
            } else {
                firstAttemptResponse
            }

            val page = StationsPage(
                stations = finalResponse.results,
                totalCount = finalResponse.count,
                hasNext = finalResponse.next != null,
            )
            // The page is cached under the requested language even when the English retry produced
            // it, so later lookups for that language get the English results.
            putUniversalStationsPage(
                key = cacheKey,
                page = page,
                nowElapsedRealtimeMs = elapsedRealtimeProvider(),
            )
            page
        } catch (httpException: HttpException) {
            if (shouldTreatNotFoundAsEmpty(httpException)) {
                // An error accepted by shouldTreatNotFoundAsEmpty becomes a cached empty page, so
                // repeat requests skip the network while that entry is fresh.
                StationsPage(stations = emptyList(), totalCount = 0, hasNext = false).also { emptyPage ->
                    putUniversalStationsPage(
                        key = cacheKey,
                        page = emptyPage,
                        nowElapsedRealtimeMs = elapsedRealtimeProvider(),
                    )
                }
            } else {
                // When the use case returns null, or the retry throws, this catch never reaches
                // the generic one below. A failed retry propagates as-is, and a null result falls
                // back to a stale page or rethrows the original HttpException.
                resolveLanguageRequestFallbackUseCase(
                    requestedLanguage = resolvedLanguage,
                    statusCode = httpException.code(),
                )?.let { fallbackLanguage ->
                    val retryResponse = api.getStationsUniversalByIds(
                        stationIds = stationIds.toCsv(),
                        countryIds = countryIds.toCsv(),
                        languageIds = languageIds.toCsv(),
                        genreIds = genreIds.toCsv(),
                        subgenreIds = subgenreIds.toCsv(),
                        ordering = ordering,
                        limit = limit,
                        offset = null,
                        language = fallbackLanguage,
                    )
                    val retriedPage = StationsPage(
                        stations = retryResponse.results,
                        totalCount = retryResponse.count,
                        hasNext = retryResponse.next != null,
                    )
                    putUniversalStationsPage(
                        key = cacheKey,
                        page = retriedPage,
                        nowElapsedRealtimeMs = elapsedRealtimeProvider(),
                    )
                    retriedPage
                } ?: getStaleUniversalStationsPage(
                    key = cacheKey,
                    nowElapsedRealtimeMs = elapsedRealtimeProvider(),
                ) ?: throw httpException
            }
        } catch (throwable: Exception) {
            // Any other failure serves a stale cached page when one exists and otherwise rethrows.
            getStaleUniversalStationsPage(
                key = cacheKey,
                nowElapsedRealtimeMs = elapsedRealtimeProvider(),
            ) ?: throw throwable
        }
    }

    // The prefix keeps a genre and a subgenre with the same id apart, for example "genre:7" and
    // "subgenre:7".
    fun getStorageIdentity(candidate: CatalogGenreCandidate): String {
        return if (candidate.isSubgenre) {
            "subgenre:${candidate.id}"
        } else {
            "genre:${candidate.id}"
        }
    }
}
