package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.CatalogTaxonomyApi
import com.garrorel.pcradio.data.api.EditorChoiceApi
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.cache.InMemoryLruCache
import com.garrorel.pcradio.data.dto.GenresResponse
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class StationRepository(
    private val api: PCRadioApi,
    private val catalogTaxonomyApi: CatalogTaxonomyApi?,
    private val elapsedRealtimeProvider: () -> Long,
    editorChoiceApiDelegate: Lazy<EditorChoiceApi>,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase,
    private val genrePageCache: InMemoryLruCache<GenrePageKey, GenrePageEntry>,
) : LocationRepository {

    private val genrePageMutex = Mutex()

    val editorChoiceApi: EditorChoiceApi by editorChoiceApiDelegate

    suspend fun getEditorChoiceStations(
        baseUrl: String,
        page: Int?,
        pageSize: Int?,
        lang: String?,
    ): StationsResponse {
        val requestLang = resolveLocalizationTag(lang)
        val response = try {
            editorChoiceApi.getEditorChoiceStations(
                baseUrl = baseUrl,
                page = page,
                pageSize = pageSize,
                lang = requestLang,
            )
        } catch (throwable: HttpException) {
            // A not-found answer becomes an empty page and skips the language fallback.
            if (shouldTreatNotFoundAsEmpty(throwable)) {
                StationsResponse(0, null, null, emptyList())
            } else {
                // Only one retry is made; without a fallback language the original HTTP error is
                // rethrown, and errors from the retry propagate.
                val fallbackLang = resolveLanguageRequestFallbackUseCase(
                    requestLang,
                    throwable.code(),
                ) ?: throw throwable
                editorChoiceApi.getEditorChoiceStations(
                    baseUrl = baseUrl,
                    page = page,
                    pageSize = pageSize,
                    lang = fallbackLang,
                )
            }
        }

        // The English retry's result is returned without another check.
        return if (shouldFallbackToEnglish(requestLang, extractStationLocalizationProbeNames(response.results))) {
            editorChoiceApi.getEditorChoiceStations(
                baseUrl = baseUrl,
                page = page,
                pageSize = pageSize,
                lang = "en",
            )
        } else {
            response
        }
    }

    fun getFreshUniversalStationsPage(
        key: UniversalStationsPageCacheKey,
        now: Long,
    ): StationsPage? = getUniversalStationsPageCacheEntry(key = key, now = now, ttlMs = 5 * 60 * 1000L)

    suspend fun getCountryNameByAbbr(abbreviation: String, lang: String?): String {
        val requestLang = resolveLocalizationTag(lang)
        val primaryResult = api.getCountryNameByAbbr(
            abbreviation,
            requestLang,
        )
        if (!shouldFallbackToEnglish(requestLang, primaryResult.name)) {
            return primaryResult.name
        }
        return api.getCountryNameByAbbr(
            abbreviation,
            "en",
        ).name
    }

    suspend fun getGenrePickerPage(
        lang: String?,
        parentId: Int?,
        area: String?,
        page: Int,
        translation: String,
        forceRefresh: Boolean,
    ): GenresResponse {
        val requestLang = resolveLocalizationTag(lang)
        val normalizedArea = area?.trim()?.takeIf { it.isNotEmpty() }
        // When an area is given the parent is ignored, so the cache key drops it too; otherwise
        // requests differing only in an ignored parent would be cached separately.
        val normalizedParentId = if (normalizedArea == null) parentId else null
        val cacheKey = GenrePageKey(
            languageRequestTag = requestLang,
            parentId = normalizedParentId,
            area = normalizedArea,
            page = page,
            translation = translation,
        )
        // The lock covers lookup, fetch and store, so concurrent callers for one key wait and then
        // hit the cache instead of fetching twice; requests for different keys are serialized as
        // well.
        return genrePageMutex.withLock {
                // A negative age, from a later time reading below the stored one, is treated as
                // stale.
                val cachedEntry = genrePageCache.get(cacheKey)
                // A cached page is reused only if it was loaded within the last five minutes
                if (!forceRefresh &&
                    cachedEntry != null &&
                    elapsedRealtimeProvider() - cachedEntry.loadedAt in 0L..5 * 60 * 1000L
                ) {
                    return cachedEntry.response
                }
                val response = if (cacheKey.parentId == null) {
                    api.getGenresFull(
                        requestLang,
                        cacheKey.area,
                        cacheKey.translation,
                        page = cacheKey.page,
                        pageSize = 30,
                    )
                } else {
                    // Throws IllegalArgumentException when a parent is requested without an area
                    // and no taxonomy API was supplied.
                    requireNotNull(catalogTaxonomyApi).getSubgenresFull(
                        requestLang,
                        translation = cacheKey.translation,
                        page = cacheKey.page,
                        pageSize = 30,
                        parentId = cacheKey.parentId,
                        order = 1,
                    )
                }
                genrePageCache.put(
                    key = cacheKey,
                    value = GenrePageEntry(
                        response = response,
                        loadedAt = elapsedRealtimeProvider(),
                    ),
                )
                return response
            }
    }
}
