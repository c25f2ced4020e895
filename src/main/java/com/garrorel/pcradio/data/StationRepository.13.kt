package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.CatalogTaxonomyApi
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.StationsByIdsRequest
import com.garrorel.pcradio.data.dto.GenresResponse
import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

class StationRepository(
    private val api: PCRadioApi,
    private val catalogTaxonomyApi: CatalogTaxonomyApi?,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase
) : LocationRepository {
    private companion object {
        const val UNIVERSAL_STATIONS_PAGE_CACHE_MAX_SIZE = 80
    }

    fun normalizeCountryFlagUrl(flagUrl: String?): String? {
        // Blank input and a blank resolved URL both give null.
        val normalizedUrl = flagUrl
            ?.takeIf { it.isNotBlank() }
            ?.let(NetworkModule::resolveMediaUrl)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        return normalizedUrl
    }

    fun normalizeSearchTrendingCountryContext(country: String?): String? {
        val normalized = country?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        // A country code takes precedence over a numeric id.
        val normalizedCountryCode = normalizeCountryCode(normalized)
        if (normalizedCountryCode != null) {
            return normalizedCountryCode
        }
        // Otherwise only a numeric id that is not all zeros is accepted
        if (!normalized.all(Char::isDigit)) {
            return null
        }
        // "000" is rejected, while "0042" is returned as is, with its leading zeros kept.
        val hasNonZeroDigit = normalized.any { digit -> digit != '0' }
        if (!hasNonZeroDigit) {
            return null
        }
        return normalized
    }

    private val universalStationsPageCacheLock = Any()
    private val universalStationsPageCache = LinkedHashMap<UniversalStationsPageCacheKey, UniversalStationsPageCacheEntry>()

    fun putUniversalStationsPage(
        key: UniversalStationsPageCacheKey,
        page: StationsPage,
        cachedAtElapsedRealtime: Long
    ) {
        // LinkedHashMap keeps insertion order and re-putting an existing key does not move it, so
        // the first entry is always the earliest-inserted key. Reads and writes must hold the lock
        // because LinkedHashMap is not thread-safe.
        synchronized(universalStationsPageCacheLock) {
            universalStationsPageCache[key] = UniversalStationsPageCacheEntry(page, cachedAtElapsedRealtime)
            // Remove oldest entries if limits are exceeded
            while (universalStationsPageCache.size > UNIVERSAL_STATIONS_PAGE_CACHE_MAX_SIZE) {
                val eldest = universalStationsPageCache.entries.iterator()
                if (eldest.hasNext()) {
                    universalStationsPageCache.remove(eldest.next().key)
                } else {
                    break
                }
            }
        }
    }

    suspend fun loadStationsByIdsChunk(stationIds: List<Int>, countryCode: String?): List<Int> {
        return try {
            val request = StationsByIdsRequest(stationIds)
            val response = api.getStationsByIds(
                body = request,
                pageSize = stationIds.size,
                localization = countryCode
            )
            response.results
        } catch (exception: HttpException) {
            // A language fallback is tried before any splitting, and it repeats the whole chunk
            // with the fallback code.
            resolveLanguageRequestFallbackUseCase(countryCode, exception.code())?.let { fallbackCountryCode ->
                return loadStationsByIdsChunk(stationIds, fallbackCountryCode)
            }
            // Only skippable failures are split further. Any other HTTP error reaches the caller.
            if (!exception.shouldTreatStationIdsRequestAsSkippable()) {
                throw exception
            }
            // Retry ids one by one so a single bad id does not drop the whole chunk
            when {
                // A chunk of several ids is retried one id at a time. A failing single id returns
                // an empty list, so the recursion ends after one level.
                stationIds.size > 1 -> {
                    buildList {
                        stationIds.forEach { stationId ->
                            addAll(loadStationsByIdsChunk(listOf(stationId), countryCode))
                        }
                    }
                }
                else -> emptyList()
            }
        }
    }

    suspend fun loadSubgenresFull(
        genre: String?,
        search: String?,
        localization: String?,
        limit: Int?,
        offset: Int?
    ): GenresResponse {
        // Without a taxonomy API the result is an empty response rather than an error.
        val subgenresApi = catalogTaxonomyApi ?: return GenresResponse(0, null, null, emptyList())
        return try {
            subgenresApi.getSubgenresFull(
                genre = genre,
                search = search,
                localization = localization,
                limit = limit,
                offset = offset
            )
        } catch (exception: HttpException) {
            // Not-found on a search becomes an empty result. Other HTTP errors propagate.
            if (shouldTreatSearchNotFoundAsEmpty(search, exception)) {
                GenresResponse(0, null, null, emptyList())
            } else {
                throw exception
            }
        }
    }

    suspend fun resolveCountryIdsByMatch(
        names: List<String>,
        localization: String,
        matchMode: String
    ): List<Int> {
        return try {
            val response = api.resolveCountryIds(
                body = PCRadioApi.ResolveNamesRequest(names = names),
                localization = localization,
                matchMode = matchMode,
                limitPerName = 5
            )
            response.results.flattenResolvedIds()
        } catch (exception: HttpException) {
            // Not-found means no match. Every other HTTP error is rethrown.
            if (exception.shouldTreatNotFoundAsEmpty()) {
                emptyList()
            } else {
                throw exception
            }
        }
    }

    suspend fun resolveCountryIdsForSearch(name: String, localization: String?): List<Int> {
        return resolveCountryIdsByMatch(
            names = listOf(name),
            localization = resolveLocalizationTag(localization),
            matchMode = "icontains"
        )
    }

    suspend fun resolveGenreIds(names: List<String>, localization: String?): List<Int> {
        // An exact case-insensitive match, unlike the search variants, which match by
        // case-insensitive containment.
        return resolveGenreIdsByMatch(names, resolveLocalizationTag(localization), "iexact")
    }

    suspend fun resolveGenreIdsByMatch(
        names: List<String>,
        localization: String,
        matchMode: String
    ): List<Int> {
        return try {
            val response = api.resolveGenreIds(
                body = PCRadioApi.ResolveNamesRequest(names = names),
                localization = localization,
                matchMode = matchMode,
                limitPerName = 5
            )
            response.results.flattenResolvedIds()
        } catch (exception: HttpException) {
            if (exception.shouldTreatNotFoundAsEmpty()) {
                emptyList()
            } else {
                throw exception
            }
        }
    }

    suspend fun resolveGenreIdsForSearch(name: String, localization: String?): List<Int> {
        return resolveGenreIdsByMatch(
            names = listOf(name),
            localization = resolveLocalizationTag(localization),
            matchMode = "icontains"
        )
    }

}
