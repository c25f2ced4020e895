/*
 * Fetches radio catalog data (stations, genres, subgenres, countries, regions, cities, languages,
 * topics and trending searches) from several HTTP APIs. It also sends engagement, reaction and
 * playback-report calls and resolves legacy favorite ids. Many reads resolve the caller's locale
 * to a request tag through resolveLocalizationTag and retry once with a tag from
 * resolveLanguageRequestFallbackUseCase when an HttpException arrives. They reload in English when
 * shouldFallbackToEnglish judges the returned names unlocalized. Several endpoints turn a 404 into
 * an empty result, some only when a search query was sent. In-memory caches share state across
 * calls: genre picker pages under a mutex, station pages under a synchronized lock with
 * five-minute fresh and fifteen-minute stale windows, and continent country ids per country and
 * language, all timed by the injected elapsed-realtime clock.
 */
package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.CatalogTaxonomyApi
import com.garrorel.pcradio.data.api.CountryByIpResponse
import com.garrorel.pcradio.data.api.GenresByIdsRequest
import com.garrorel.pcradio.data.api.LegacyFavoriteIdsResolveRequest
import com.garrorel.pcradio.data.api.SearchTrendingResponse
import com.garrorel.pcradio.data.api.StationEngagementEventRequest
import com.garrorel.pcradio.data.api.StationPlaybackReportRequest
import com.garrorel.pcradio.data.api.StationPlaybackReportResponse
import com.garrorel.pcradio.data.api.StationReactionRequest
import com.garrorel.pcradio.data.api.StationReactionResponse
import com.garrorel.pcradio.data.api.StationsByIdsRequest
import com.garrorel.pcradio.data.api.EditorChoiceApi
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.SearchTrendingApi
import com.garrorel.pcradio.data.api.StationEngagementApi
import com.garrorel.pcradio.data.api.StationPlaybackReportsApi
import com.garrorel.pcradio.data.api.StationReactionsApi
import com.garrorel.pcradio.data.api.StationTopicApi
import com.garrorel.pcradio.data.cache.InMemoryLruCache
import com.garrorel.pcradio.data.dto.CityDto
import com.garrorel.pcradio.data.dto.CountriesResponse
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.GenresResponse
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.data.dto.LanguagesResponse
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationTopicsResponse
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.home.HomeSectionMemoryCache
import com.garrorel.pcradio.data.location.toDomain
import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.localization.ResolveLocalizationRequestTagUseCase
import com.garrorel.pcradio.domain.localization.ResolveLocalizedNameFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationPage
import com.garrorel.pcradio.domain.location.LocationRepository
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.util.AppLog
import java.util.Locale
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * Each API other than the main one comes from a provider lambda that reads NetworkModule by
 * default, so fakes can be injected. catalogTaxonomyApi may be null: subgenre listing then returns
 * an empty page, but a genre picker request with a parent id fails. elapsedRealtimeProvider is the
 * clock behind every cache age here, so stored timestamps and lookup times must come from the same
 * clock.
 */
class StationRepository(
    private val api: PCRadioApi,
    private val catalogTaxonomyApi: CatalogTaxonomyApi? = null,
    private val editorChoiceApiProvider: () -> EditorChoiceApi = { NetworkModule.editorChoiceApi },
    private val stationTopicApiProvider: () -> StationTopicApi = { NetworkModule.stationTopicApi },
    private val stationReactionsApiProvider: () -> StationReactionsApi = { NetworkModule.stationReactionsApi },
    private val stationEngagementApiProvider: () -> StationEngagementApi = { NetworkModule.stationEngagementApi },
    private val stationPlaybackReportsApiProvider: () -> StationPlaybackReportsApi = { NetworkModule.stationPlaybackReportsApi },
    private val searchTrendingApiProvider: () -> SearchTrendingApi = { NetworkModule.searchTrendingApi },
    private val availabilityCountryCodeProvider: () -> String? = NetworkModule::availabilityCountryCode,
    private val availabilityCountryUpdater: (String?, String?) -> Unit = NetworkModule::updateAvailabilityFromGeoDetection,
    private val elapsedRealtimeProvider: () -> Long = android.os.SystemClock::elapsedRealtime,
) : LocationRepository {
    // Each lazy property calls its provider only on first access, so a request path that never
    // uses an API never touches its provider; Kotlin's default lazy mode synchronizes that first
    // call.
    private val stationReactionsApi by lazy(stationReactionsApiProvider)
    private val stationEngagementApi by lazy(stationEngagementApiProvider)
    private val stationPlaybackReportsApi by lazy(stationPlaybackReportsApiProvider)
    private val searchTrendingApi by lazy(searchTrendingApiProvider)
    private val editorChoiceApi by lazy(editorChoiceApiProvider)
    private val stationTopicApi by lazy(stationTopicApiProvider)
    // These use cases hold the localization rules the reads below consult: whether returned names
    // need an English reload, which tag to retry with after an HTTP error, and which request tag a
    // locale maps to.
    private val resolveLocalizedNameFallbackUseCase = ResolveLocalizedNameFallbackUseCase()
    private val resolveLanguageRequestFallbackUseCase = ResolveLanguageRequestFallbackUseCase()
    private val resolveLocalizationRequestTagUseCase = ResolveLocalizationRequestTagUseCase()
    // Genre picker pages keyed by GenrePageKey, holding at most 80 entries and read and written
    // only inside genrePageMutex.
    private val genrePageCache = InMemoryLruCache<GenrePageKey, GenrePageEntry>(maxSize = 80)
    private val genrePageMutex = Mutex()
    // Maps a resolved localization tag to its location language id; written only by
    // resolveLocationLanguageId.
    private val locationLanguageIdCache = mutableMapOf<String, Int?>()
    // Every read and write of universalStationsPageCache synchronizes on this object, in
    // getUniversalStationsPageCacheEntry and putUniversalStationsPage.
    private val universalStationsPageCacheLock = Any()
    // Insertion-ordered station pages shared by the smart-rating and universal endpoints, told
    // apart by the endpoint field of the key; trimmed from the oldest insertion once it exceeds
    // UNIVERSAL_STATIONS_PAGE_CACHE_MAX_SIZE.
    private val universalStationsPageCache = linkedMapOf<UniversalStationsPageCacheKey, UniversalStationsPageCacheEntry>()
    // Shares the injected clock with the other caches, so its ages are measured the same way.
    private val homeTopicsCache = HomeSectionMemoryCache(
        clock = elapsedRealtimeProvider,
    )
    // Continent country ids keyed by the selected country id and the raw, unresolved language
    // argument; read and written only while holding homeGenreCountryMutex.
    private val homeGenreCountryCache = mutableMapOf<Pair<Int, String?>, List<Int>>()
    private val homeGenreCountryMutex = Mutex()

    // Blank q is passed as null rather than as an empty string. A list with no positive ids
    // becomes an empty string, not null. Tag and exclude ids have no query parameter and only key
    // the cache.
    private suspend fun requestSmartRating(
        page: Int?,
        query: String,
        genreIds: List<String>?,
        countryIds: List<String>?,
        languageIds: List<String>?,
        sortBy: String?,
        limit: Int?,
        languageTag: String,
    ) = api.getSmartRatingStations(
        search = query.ifBlank { null },
        genre = smartRatingIdsToCsv(genreIds),
        country = smartRatingIdsToCsv(countryIds),
        language = smartRatingIdsToCsv(languageIds),
        ordering = sortBy,
        page = page,
        pageSize = limit,
        lang = languageTag,
    )

    // Positive, distinct ids joined with commas; null when no list is given.
    private fun smartRatingIdsToCsv(ids: List<String>?): String? =
        ids?.mapNotNull { it.trim().toIntOrNull() }?.filter { it > 0 }?.distinct()?.joinToString(",")

    // Builds the cache-key form of an id list: trimmed strings parsed as Int, non-numbers dropped,
    // then normalizeIds. Example: ["3", " 1", "x", "-2", "3"] gives [1, 3], while
    // smartRatingIdsToCsv sends the same list as "3,1", keeping request order.
    private fun getSmartRatingStationsNormalizeIds(ids: List<String>?): List<Int> =
        ids.orEmpty().mapNotNull { it.trim().toIntOrNull() }.normalizeIds()

    // Keeps positive ids once each in ascending order, so lists that differ only by order or
    // repeats give the same key: [5, 2, 5, 0] becomes [2, 5].
    private fun List<Int>.normalizeIds(): List<Int> = filter { it > 0 }.distinct().sorted()

    // Null when nothing positive remains, so an all-invalid list sends no parameter at all;
    // otherwise the sorted CSV, e.g. [9, 3, 9] becomes "3,9".
    private fun List<Int>.toCsv(): String? = normalizeIds().takeIf { it.isNotEmpty() }?.joinToString(",")

    // ---- from StationRepository.2.kt
    fun extractStationLocalizationProbeNames(
        stations: List<StationDto>
    ): List<String> {
        if (stations.isEmpty()) return emptyList()
        // Each station contributes its genre and subgenre names, or its own name when it has
        // neither. Example: station A with genres [Rock] and subgenres [Indie], and station B
        // named "Radio B" with none, give ["Rock", "Indie", "Radio B"]. These are the names
        // shouldFallbackToEnglish inspects for station lists.
        return stations.flatMap { station ->
            val genreNames = station.genres.map { it.name }
            val subgenreNames = station.subgenres.map { it.name }
            val probeNames = if (genreNames.isEmpty() && subgenreNames.isEmpty()) {
                listOf(station.name)
            } else {
                genreNames + subgenreNames
            }
            probeNames
        }
    }

    // Each item contributes its ids list when present, else its single id, else nothing; repeats
    // across items are kept. Example: one item with ids [1, 2] and another with only id 3 give [1,
    // 2, 3]; when an item carries both fields, ids wins.
    fun flattenResolvedIds(items: List<PCRadioApi.ResolveItem>): List<Int> =
        items.flatMap { item ->
            item.ids ?: item.id?.let { listOf(it) } ?: emptyList()
        }

    // Both sources use the same query, ordering, page and page size, with page and page size
    // raised to at least 1. The call throws only when both sources fail; a single failed source
    // just contributes no items.
    suspend fun getCatalogGenreTabCandidatesPage(
        effectiveLocale: String,
        query: String?,
        ordering: String,
        pageSize: Int,
        page: Int,
    ): CatalogGenreCandidatesPage {
        val requestTag = resolveLocalizationTag(effectiveLocale)
        // A null or whitespace-only query becomes null, so no search filter is sent, and a 404
        // then counts as a failure in the loaders rather than as an empty page.
        val normalizedQuery = query?.trim()?.takeIf { it.isNotBlank() }
        val safePageSize = pageSize.coerceAtLeast(1)
        val safePage = page.coerceAtLeast(1)

        // Genres load first, then subgenres, one after the other in this coroutine; each result is
        // wrapped in a Result, so a genre failure does not stop the subgenre load.
        val genresDeferred = loadCatalogCandidateSource(requestTag) {
            loadGenresFullResponse(
                it,
                normalizedQuery,
                ordering,
                safePageSize,
                safePage,
            )
        }
        val subgenresDeferred = loadCatalogCandidateSource(requestTag) {
            loadSubgenresFull(
                it,
                normalizedQuery,
                ordering,
                safePageSize,
                safePage,
            )
        }

        // Fail only when neither genres nor subgenres could be loaded
        if (genresDeferred.isFailure && subgenresDeferred.isFailure) {
            // The genre error is preferred; the IllegalStateException only covers the case where
            // neither Result yields its exception.
            throw genresDeferred.exceptionOrNull()
                ?: subgenresDeferred.exceptionOrNull()
                ?: IllegalStateException()
        }

        val genres = genresDeferred.getOrNull()
        val subgenres = subgenresDeferred.getOrNull()
        val genreResults = genres?.results.orEmpty()
        val subgenreResults = subgenres?.results.orEmpty()
        // Genres come before subgenres, blank titles are dropped, and distinctBy keeps the first
        // entry per storage identity, so a genre and a subgenre sharing an id both survive.
        // Sorting is by station count descending, then title: counts 12 "Jazz", 12 "Blues" and 30
        // "Rock" order as Rock, Blues, Jazz.
        val items = buildList(genreResults.size + subgenreResults.size) {
            genreResults.forEach { add(toCatalogGenreCandidate(it, false)) }
            subgenreResults.forEach { add(toCatalogGenreCandidate(it, true)) }
        }.filter { it.title.isNotBlank() }
            .distinctBy { getStorageIdentity(it) }
            .sortedWith(
                compareByDescending<CatalogGenreCandidate> { it.stationsCount }
                    .thenBy { it.title }
            )
        // hasMore is true when either source has a non-blank next URL; a failed source counts as
        // having none.
        return CatalogGenreCandidatesPage(
            results = items,
            hasMore = !genres?.next.isNullOrBlank() || !subgenres?.next.isNullOrBlank(),
        )
    }

    // The language id comes from resolveLocationLanguageId and is null when no language matches,
    // in which case null is sent. Cities are ordered by name, and hasNext only reports whether the
    // server returned a next URL.
    override suspend fun getCitiesPageByCountry(
        countryId: Int,
        regionId: Int?,
        languageTag: String,
        page: Int,
    ): LocationPage {
        val languageId = resolveLocationLanguageId(languageTag)
        val response = api.getCities(
            country = countryId,
            region = regionId,
            language = languageId,
            page = page,
            ordering = "name",
        )

        return LocationPage(
            items = response.results.map(CityDto::toDomain),
            hasNext = response.next != null,
        )
    }

    suspend fun getCityDetails(
        cityId: Int,
    ) = api.getCityDetails(id = cityId)

    // ---- from StationRepository.3.kt
    private sealed interface AlbumArtRequestScope {
        // The scope is closed to these three cases, so a when over it needs no else branch.
        data class ByAuthor(
            val value: String,
        ) : AlbumArtRequestScope

        data class ByCountry(
            val value: String,
        ) : AlbumArtRequestScope

        object Global : AlbumArtRequestScope
    }

    // Flag URLs are normalized on both the localized and the English response. The English reload
    // repeats the same page, page size and ordering, so paging stays aligned; neither request has
    // a language-tag retry, so HTTP errors propagate.
    suspend fun getCountries(
        page: Int? = null,
        pageSize: Int? = null,
        locale: String? = null,
        ordering: String? = null,
    ): CountriesResponse {
        val resolvedLocale = resolveLocalizationTag(locale)
        val response =
            api
                .getCountries(
                    page = page,
                    pageSize = pageSize,
                    lang = resolvedLocale,
                    ordering = ordering,
                ).let { countries ->
                    countries.copy(results = countries.results.map { withNormalizedFlagUrl(it) })
                }
        if (shouldFallbackToEnglish(resolvedLocale, response.results.map { it.name })) {
            val fallbackResponse =
                api.getCountries(
                    page = page,
                    pageSize = pageSize,
                    lang = "en",
                    ordering = ordering,
                )
            return fallbackResponse.copy(
                results = fallbackResponse.results.map { withNormalizedFlagUrl(it) },
            )
        }
        return response
    }

    // Same flow as getCountries, scoped to one continent; language is only renamed before being
    // resolved, and HTTP errors propagate without a language retry.
    suspend fun getCountriesByContinent(
        continentId: Int,
        page: Int? = null,
        language: String? = null,
        ordering: String? = null,
        limit: Int? = null,
    ): CountriesResponse {
        val locale = language
        val resolvedLocale = resolveLocalizationTag(locale)
        val response =
            api
                .getCountriesByContinent(
                    id = continentId,
                    lang = resolvedLocale,
                    ordering = ordering,
                    page = page,
                    limit = limit,
                ).let { countries ->
                    countries.copy(results = countries.results.map { withNormalizedFlagUrl(it) })
                }
        if (shouldFallbackToEnglish(resolvedLocale, response.results.map { it.name })) {
            val fallbackResponse =
                api.getCountriesByContinent(
                    id = continentId,
                    lang = "en",
                    ordering = ordering,
                    page = page,
                    limit = limit,
                )
            return fallbackResponse.copy(
                results = fallbackResponse.results.map { withNormalizedFlagUrl(it) },
            )
        }
        return response
    }

    // Besides returning the country, this pushes its normalized code and ip fingerprint into
    // availabilityCountryUpdater. When the English reload runs, the updater is called a second
    // time with the English response's values, so the second call is the last one made.
    suspend fun getCountryByIp(
        ip: String?,
        locale: String? = null,
    ): CountryByIpResponse {
        val resolvedLocale = resolveLocalizationTag(locale)
        val response =
            api.getCountryByIp(
                ip = ip,
                lang = resolvedLocale,
            )
        val normalizedResponse =
            response.copy(flag_url = normalizeCountryFlagUrl(response.flag_url))
        availabilityCountryUpdater(
            normalizeCountryCode(normalizedResponse.abbr),
            normalizedResponse.ip_fingerprint,
        )
        // The single-name check skips the reload when the name is null or blank.
        if (shouldFallbackToEnglish(resolvedLocale, response.name)) {
            val fallbackResponse =
                api.getCountryByIp(
                    ip = ip,
                    lang = "en",
                )
            return fallbackResponse
                .copy(flag_url = normalizeCountryFlagUrl(fallbackResponse.flag_url))
                .also { normalizedFallback ->
                    availabilityCountryUpdater(
                        normalizeCountryCode(normalizedFallback.abbr),
                        normalizedFallback.ip_fingerprint,
                    )
                }
        }
        return normalizedResponse
    }

    suspend fun getCountryDetails(
        id: Int,
        locale: String? = null,
    ): CountryDto {
        val resolvedLocale = resolveLocalizationTag(locale)
        // On an HTTP error, retry once with the fallback language for that error, if there is one.
        val response =
            runCatching {
                api.getCountryDetails(
                    id = id,
                    lang = resolvedLocale,
                )
            }.recoverCatching { throwable ->
                val httpException = throwable as? HttpException ?: throw throwable
                val retryLocale = resolveLanguageRequestFallbackUseCase(resolvedLocale, httpException.code()) ?: throw httpException
                api.getCountryDetails(
                    id = id,
                    lang = retryLocale,
                )
            }.getOrThrow()
                .let { withNormalizedFlagUrl(it) }
        // Names are judged against resolvedLocale even when the response came from the retry tag;
        // the English request here has no error handling.
        if (shouldFallbackToEnglish(resolvedLocale, response.name)) {
            return withNormalizedFlagUrl(
                api.getCountryDetails(
                    id = id,
                    lang = "en",
                ),
            )
        }
        return response
    }

    // ---- from StationRepository.4.kt

    suspend fun getEditorChoiceStations(
        countryContext: String?,
        page: Int?,
        pageSize: Int?,
        lang: String?,
    ): StationsResponse {
        val requestLang = resolveLocalizationTag(lang)
        val response = try {
            editorChoiceApi.getEditorChoiceStations(
                countryContext = countryContext,
                page = page,
                pageSize = pageSize,
                lang = requestLang,
            )
        } catch (throwable: HttpException) {
            // A 404 becomes an empty StationsResponse with count 0 and no next or previous page,
            // and that empty list still goes through the English check below.
            if (shouldTreatNotFoundAsEmpty(throwable)) {
                StationsResponse(0, null, null, emptyList())
            } else {
                val fallbackLang = resolveLanguageRequestFallbackUseCase(
                    requestLang,
                    throwable.code(),
                ) ?: throw throwable
                editorChoiceApi.getEditorChoiceStations(
                    countryContext = countryContext,
                    page = page,
                    pageSize = pageSize,
                    lang = fallbackLang,
                )
            }
        }

        // If the English reload runs, its HTTP errors propagate to the caller.
        return if (shouldFallbackToEnglish(requestLang, extractStationLocalizationProbeNames(response.results))) {
            editorChoiceApi.getEditorChoiceStations(
                countryContext = countryContext,
                page = page,
                pageSize = pageSize,
                lang = "en",
            )
        } else {
            response
        }
    }

    // Returns a cached page only if it was stored at most five minutes (300000 ms) before the
    // given clock reading; getStaleUniversalStationsPage reads the same entries with a
    // fifteen-minute window.
    fun getFreshUniversalStationsPage(
        key: UniversalStationsPageCacheKey,
        nowElapsedRealtimeMs: Long,
    ): StationsPage? = getUniversalStationsPageCacheEntry(key, nowElapsedRealtimeMs, 5 * 60 * 1000L)

    // Both requests let HTTP errors propagate; the single-name check never reloads for a blank
    // name.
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

    // genrePageMutex is held across the network call, so picker loads run one at a time, and a
    // second caller for the same key finds the cached entry unless forceRefresh is set.
    suspend fun getGenrePickerPage(
        lang: String?,
        parentId: Int?,
        area: String?,
        page: Int,
        translation: String,
        forceRefresh: Boolean,
    ): GenresResponse {
        val requestLang = resolveLocalizationTag(lang)
        // Example: area " " with parentId 4 keeps parent 4 and loads subgenres; area "eu" with
        // parentId 4 keys and loads with parent null.
        val normalizedArea = area?.trim()?.takeIf { it.isNotEmpty() }
        val normalizedParentId = if (normalizedArea == null) parentId else null
        val cacheKey = GenrePageKey(
            languageRequestTag = requestLang,
            parentId = normalizedParentId,
            area = normalizedArea,
            page = page,
            translation = translation,
        )
        return genrePageMutex.withLock {
                val cachedEntry = genrePageCache.get(cacheKey)
                // A cached page is reused only if it was loaded within the last five minutes
                if (!forceRefresh &&
                    cachedEntry != null &&
                    elapsedRealtimeProvider() - cachedEntry.loadedAt in 0L..5 * 60 * 1000L
                ) {
                    // The age must also be non-negative, so an entry stamped later than the
                    // current reading is refetched. This return leaves the whole function from
                    // inside the inline withLock.
                    return cachedEntry.response
                }
                // Without a parent, top-level genres load with area and translation; with a
                // parent, subgenres load and translation is sent as the ordering. Both fetch 30
                // per page, and requireNotNull throws IllegalArgumentException when no
                // catalogTaxonomyApi was supplied.
                val response = if (cacheKey.parentId == null) {
                    api.getGenresFull(
                        requestLang,
                        cacheKey.area,
                        cacheKey.translation,
                        page = cacheKey.page,
                        pageSize = 30,
                    )
                } else {
                    requireNotNull(catalogTaxonomyApi).getSubgenresFull(
                        requestLang,
                        ordering = cacheKey.translation,
                        page = cacheKey.page,
                        pageSize = 30,
                        parent = cacheKey.parentId,
                        includeGenreImages = 1,
                    )
                }
                // The timestamp is taken after the response arrives, and only successful responses
                // are stored; a failure leaves any earlier entry in place.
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

    // ---- from StationRepository.5.kt
    suspend fun getGenresByIds(ids: List<Int>, language: String?): List<GenreDto> {
        val localizationTag = resolveLocalizationTag(language)
        val request = GenresByIdsRequest(ids = ids)
        // One retry with a fallback tag on an HTTP error; the English reload below sends the same
        // ids and has no error handling.
        val localizedGenres = try {
            api.getGenresByIds(body = request, lang = localizationTag)
        } catch (exception: HttpException) {
            val fallbackTag =
                resolveLanguageRequestFallbackUseCase(localizationTag, exception.code()) ?: throw exception
            api.getGenresByIds(body = request, lang = fallbackTag)
        }
        if (!shouldFallbackToEnglish(localizationTag, localizedGenres.map { it.name })) {
            return localizedGenres
        }
        return api.getGenresByIds(body = request, lang = "en")
    }

    // Holding the mutex through the network calls makes concurrent callers wait, and a later
    // caller for the same key gets the cached list. Errors from the country or continent requests
    // propagate and nothing is stored.
    suspend fun getHomeGenreCountryIds(
        selectedCountryId: Int,
        language: String?
    ): List<Int> = homeGenreCountryMutex.withLock {
        val cacheKey = selectedCountryId to language
        // return@withLock leaves only the lock lambda, so the cached list becomes the function's
        // result.
        homeGenreCountryCache[cacheKey]?.let { return@withLock it }

        val selectedCountry = getCountryDetails(selectedCountryId, language)
        val continentId = selectedCountry.continent
        // A country with no continent yields a list holding only itself, and that list is cached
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
            // The linked set keeps the selected country first and drops repeats; non-positive ids
            // are skipped.
            continentCountryIds += response.results
                .map { country -> country.id }
                .filter { countryId -> countryId > 0 }
            val nextUrl = response.next ?: break
            // The next page number is read from the query string of the next URL. Example:
            // ".../countries?page=3&lang=en" gives 3. A next URL without a page parameter throws
            // instead of looping.
            val nextPage = NEXT_PAGE_REGEX.find(nextUrl)
                ?.groupValues
                ?.get(1)
                ?.toIntOrNull()
                ?: throw IllegalStateException("Missing continent directory continuation page")
            // Throws IllegalStateException when the server points to the same or an earlier page,
            // which would otherwise repeat the walk forever.
            check(nextPage > page) {
                "Non-advancing continent directory continuation"
            }
            page = nextPage
        }

        // Only a completed walk reaches this line and is stored; toList keeps insertion order,
        // selected country first.
        continentCountryIds.toList().also { homeGenreCountryCache[cacheKey] = it }
    }

    suspend fun getGenresFull(language: String?, search: String? = null, ordering: String? = null, page: Int? = null, pageSize: Int? = null): List<GenreDto> {
        return getGenresFullResponse(
            language = language,
            search = search,
            ordering = ordering,
            page = page,
            pageSize = pageSize
        ).results
    }

    // loadGenresFullResponse makes no language-tag retry, and a 404 becomes empty only with a
    // non-blank search. The English reload repeats the same paging arguments.
    suspend fun getGenresFullResponse(
        language: String?,
        search: String?,
        ordering: String?,
        page: Int?,
        pageSize: Int?
    ): GenresResponse {
        val localizationTag = resolveLocalizationTag(language)
        val localizedResponse = loadGenresFullResponse(localizationTag, search, ordering, pageSize, page)
        if (!shouldFallbackToEnglish(localizationTag, localizedResponse.results.map { it.name })) {
            return localizedResponse
        }

        return loadGenresFullResponse("en", search, ordering, pageSize, page)
    }

    // ---- from StationRepository.6.kt

    suspend fun getLanguages(language: String): Map<Int, LanguageDto> {
        val requestedTag = resolveLocalizationTag(language)
        val response = try {
            api.getLanguages(lang = requestedTag).results
        } catch (e: HttpException) {
            val fallbackTag = resolveLanguageRequestFallbackUseCase(requestedTag, e.code()) ?: throw e
            api.getLanguages(lang = fallbackTag).results
        }
        val localizedNames = response.map(LanguageDto::name)
        val finalResponse = if (shouldFallbackToEnglish(requestedTag, localizedNames)) {
            api.getLanguages(lang = "en").results
        } else {
            response
        }
        // Keys the map by language id; if two entries share an id, the later one wins.
        return finalResponse
            .associateBy(keySelector = LanguageDto::id)
    }

    suspend fun getLanguagesFull(
        language: String,
        search: String? = null,
        ordering: String? = null,
        page: Int? = null,
        limit: Int? = null
    ): List<LanguageDto> {
        return getLanguagesFullResponse(language, search, ordering, page, limit).results
    }

    // loadLanguagesFullResponse already retries with a fallback tag on HTTP errors, and the
    // English reload goes through it too; pageSize is passed on as its limit argument.
    suspend fun getLanguagesFullResponse(
        language: String,
        search: String? = null,
        ordering: String? = null,
        page: Int? = null,
        pageSize: Int? = null
    ): LanguagesResponse {
        val requestedTag = resolveLocalizationTag(language)
        val response = loadLanguagesFullResponse(requestedTag, search, ordering, pageSize, page)
        val localizedNames = response.results.map(LanguageDto::name)
        return if (shouldFallbackToEnglish(requestedTag, localizedNames)) {
            loadLanguagesFullResponse("en", search, ordering, pageSize, page)
        } else {
            response
        }
    }

    // Wraps the plain station list as one page: count is the number of stations returned and next
    // and previous are null, so no further pages are offered. A country code that is not a whole
    // number becomes a null country filter, and a limit below 1 is raised to 1.
    suspend fun getListeningTodayRatingFallbackStations(
        countryCode: String?,
        page: Int?,
        limit: Int?,
        language: String?
    ): StationsResponse {
        val stations = getStations(
            ordering = "rating",
            limit = limit?.coerceAtLeast(1)?.toString(),
            page = page,
            country = countryCode?.toIntOrNull(),
            language = language
        )
        return StationsResponse(
            stations.size,
            null,
            null,
            stations
        )
    }

    // ---- from StationRepository.7.kt

    suspend fun getListeningTodayStations(
        countryContext: String?,
        country: String?,
        stationCountry: String?,
        genre: Int?,
        page: Int?,
        pageSize: Int?,
        localizationTag: String,
    ): StationsResponse {
        val resolvedTag = resolveLocalizationTag(localizationTag)
        val response = try {
            api.getListeningTodayStations(countryContext, country, stationCountry, genre, page, pageSize, resolvedTag)
        } catch (error: HttpException) {
            // A 404 returns at once, so neither the English reload nor the rating fallback runs.
            if (shouldTreatNotFoundAsEmpty(error)) {
                return StationsResponse(0, null, null, emptyList())
            }
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(resolvedTag, error.code())
                ?: throw error
            api.getListeningTodayStations(countryContext, country, stationCountry, genre, page, pageSize, fallbackTag)
        }

        val stationNames = extractStationLocalizationProbeNames(response.results)
        // Station names that are not localized for the tag are reloaded in English
        val localizedResponse = if (shouldFallbackToEnglish(resolvedTag, stationNames)) {
            api.getListeningTodayStations(countryContext, country, stationCountry, genre, page, pageSize, "en")
        } else {
            response
        }
        // This takes the first non-null of countryContext, country and stationCountry. For example,
        // with countryContext null and country "a", it is "a".
        val effectiveCountries = countryContext ?: country ?: stationCountry
        // The rating fallback is only considered when genre is null.
        return if (
            genre == null &&
            shouldFallbackListeningTodayToRating(localizedResponse, effectiveCountries, page)
        ) {
            // effectiveCountries fills the ordering argument of
            // shouldFallbackListeningTodayToRating, so the fallback also needs some non-null
            // country value. The fallback request gets resolvedTag, not the tag that produced the
            // response.
            getListeningTodayRatingFallbackStations(effectiveCountries, page, pageSize, resolvedTag)
        } else {
            localizedResponse
        }
    }

    suspend fun getNewStations(
        country: String?,
        page: Int?,
        pageSize: Int?,
        localizationTag: String,
    ): StationsResponse {
        val resolvedTag = resolveLocalizationTag(localizationTag)
        val response = try {
            api.getNewStations(country, page, pageSize, resolvedTag)
        } catch (error: HttpException) {
            // Unlike getListeningTodayStations, a 404 here still reaches the English check with an
            // empty result list.
            if (shouldTreatNotFoundAsEmpty(error)) {
                StationsResponse(0, null, null, emptyList())
            } else {
                val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(resolvedTag, error.code())
                    ?: throw error
                api.getNewStations(country, page, pageSize, fallbackTag)
            }
        }
        val stationNames = extractStationLocalizationProbeNames(response.results)
        return if (shouldFallbackToEnglish(resolvedTag, stationNames)) {
            api.getNewStations(country, page, pageSize, "en")
        } else {
            response
        }
    }

    suspend fun getRegionDetails(regionId: Int) = api.getRegionDetails(regionId)

    // Same language-id resolution, name ordering and hasNext rule as the city listing.
    override suspend fun getRegionsPageByCountry(
        countryId: Int,
        languageTag: String,
        page: Int,
    ): LocationPage {
        val languageId = resolveLocationLanguageId(languageTag)
        val response = api.getRegions(
            country = countryId,
            language = languageId,
            page = page,
            ordering = "name",
        )
        return LocationPage(
            items = response.results.map { it.toDomain() },
            hasNext = response.next != null,
        )
    }

    // ---- from StationRepository.8.kt

    suspend fun getSearchTrendingQueries(
        limit: Int,
        countryContext: String?,
        availability: String?,
        language: String?,
    ): List<String> {
        // A negative limit becomes 0 for the final take, which returns an empty list; the API
        // still receives the raw limit.
        val safeLimit = limit.coerceAtLeast(0)
        val normalizedLang = resolveLocalizationTag(language)
        // Country context and availability are normalized before the request and logged in both
        // raw and normalized form.
        val normalizedCountryContext = normalizeSearchTrendingCountryContext(countryContext)
        val normalizedAvailability = normalizeCountryCode(availability)
        AppLog.d(
            "RS_SEARCH_TRENDING",
            "repo request countryContextRaw=$countryContext countryContext=$normalizedCountryContext availabilityRaw=$availability availability=$normalizedAvailability limit=$limit lang=$normalizedLang",
        )

        val response: SearchTrendingResponse = try {
            searchTrendingApi.getSearchTrending(normalizedCountryContext, normalizedAvailability, limit, normalizedLang)
        } catch (error: HttpException) {
            val fallbackLanguage = resolveLanguageRequestFallbackUseCase(normalizedLang, error.code()) ?: throw error
            AppLog.w(
                "RS_SEARCH_TRENDING",
                "repo request lang fallback code=${error.code()} from=$normalizedLang to=$fallbackLanguage countryContext=$normalizedCountryContext availability=$normalizedAvailability",
            )
            searchTrendingApi.getSearchTrending(normalizedCountryContext, normalizedAvailability, limit, fallbackLanguage)
        }

        AppLog.d(
            "RS_SEARCH_TRENDING",
            "repo response resolvedCountryId=${response.countryContext?.id} resolvedCountryCode=${response.countryContext?.code} resolvedCountryName=${response.countryContext?.name} scopes=${response.scopes} hasCountryScope=${response.hasCountryScope} fallbackScopesAllowed=${response.fallbackScopesAllowed} count=${response.results.size} sample=${response.results.take(5).joinToString { it.query }}",
        )

        // A country context requires a country scope unless the server explicitly sets
        // fallbackScopesAllowed to true; null counts as not allowed. Any one of three signals
        // counts as a country scope: the hasCountryScope flag, a "country" entry in scopes, or a
        // result tagged "country", all compared ignoring case.
        val requiresExactCountryContext = normalizedCountryContext != null && response.fallbackScopesAllowed != true
        val hasExactCountryContext = response.hasCountryScope == true || response.scopes.any { it.equals("country", ignoreCase = true) } || response.results.any { it.scope.equals("country", ignoreCase = true) }
        if (requiresExactCountryContext && !hasExactCountryContext) {
            AppLog.d("RS_SEARCH_TRENDING", "repo response hidden: no exact country scope for countryContext=$normalizedCountryContext")
            return emptyList()
        }

        // Keep country-scoped items and items without a scope.
        val scoped = if (requiresExactCountryContext) {
            response.results.filter { item ->
                item.scope.equals("country", ignoreCase = true) || item.scope.isNullOrBlank()
            }
        } else {
            response.results
        }

        // Queries are trimmed, blanks dropped and repeats removed ignoring case, keeping the first
        // spelling; then at most safeLimit remain. Example: [" Jazz", "jazz", "", "Rock"] with
        // limit 5 gives ["Jazz", "Rock"].
        return scoped
            .asSequence()
            .map { it.query.trim() }
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase(Locale.ROOT) }
            .take(safeLimit)
            .toList()
    }

    // The form the catalog callers use: country context, region and city pass straight to the API,
    // without the page cache of the form below.
    @JvmName("getSmartRatingStationsInContext")
    suspend fun getSmartRatingStations(
        countryContext: String? = null,
        countryIds: List<Int>? = null,
        genreIds: List<Int>? = null,
        languageIds: List<Int>? = null,
        regionIds: List<Int>? = null,
        cityIds: List<Int>? = null,
        search: String? = null,
        ordering: String? = null,
        page: Int? = null,
        pageSize: Int? = null,
        lang: String? = null,
    ): StationsPage {
        // Id lists go through toCsv, so a list with no positive ids sends no filter, and a blank
        // search is sent as null. There is no language retry, English reload or cache here, so
        // HTTP errors propagate.
        val response = api.getSmartRatingStations(
            countryContext = countryContext,
            country = countryIds?.toCsv(),
            genre = genreIds?.toCsv(),
            language = languageIds?.toCsv(),
            region = regionIds?.toCsv(),
            city = cityIds?.toCsv(),
            search = search?.trim()?.ifBlank { null },
            ordering = ordering,
            page = page,
            pageSize = pageSize,
            lang = resolveLocalizationTag(lang),
        )
        return StationsPage(stations = response.results, count = response.count, hasNext = response.next != null)
    }

    // ---- from StationRepository.9.kt

    suspend fun getSmartRatingStations(
        query: String?,
        genreIds: List<String>?,
        countryIds: List<String>?,
        languageIds: List<String>?,
        tagIds: List<String>?,
        excludeIds: List<String>?,
        name: String?,
        sortBy: String?,
        limit: Int?,
        pageNumber: Int?,
        languageTag: String?,
    ): StationsPage {
        val localizationTag = resolveLocalizationTag(languageTag)
        // Null query and name become empty strings for the key. The request gets the trimmed
        // query, which requestSmartRating sends as null when blank; name only keys the cache and
        // is never sent.
        val normalizedQuery = query?.trim().orEmpty()
        val normalizedName = name?.trim().orEmpty()
        val cacheKey = UniversalStationsPageCacheKey(
            endpoint = "smart_rating",
            genreIds = getSmartRatingStationsNormalizeIds(genreIds),
            countryIds = getSmartRatingStationsNormalizeIds(countryIds),
            languageIds = getSmartRatingStationsNormalizeIds(languageIds),
            tagIds = getSmartRatingStationsNormalizeIds(tagIds),
            excludeIds = getSmartRatingStationsNormalizeIds(excludeIds),
            query = normalizedQuery,
            name = normalizedName,
            sortBy = sortBy.orEmpty(),
            limit = limit,
            page = pageNumber,
            languageTag = localizationTag,
        )
        // A page stored under this key within the last five minutes is returned without any
        // request.
        getFreshUniversalStationsPage(cacheKey, elapsedRealtimeProvider())?.let { return it }
        // Whatever response the try yields, from the first, English or fallback-language request,
        // becomes a StationsPage and is cached with a fresh timestamp in the trailing let; the
        // early returns skip that step.
        return try {
            // The English reload sits inside the try as well, so an HTTP error from either request
            // reaches the HttpException branch.
            var response = requestSmartRating(
                page = pageNumber,
                query = normalizedQuery,
                genreIds = genreIds,
                countryIds = countryIds,
                languageIds = languageIds,
                sortBy = sortBy,
                limit = limit,
                languageTag = localizationTag,
            )
            if (shouldFallbackToEnglish(localizationTag, extractStationLocalizationProbeNames(response.results))) {
                response = requestSmartRating(
                    page = pageNumber,
                    query = normalizedQuery,
                    genreIds = genreIds,
                    countryIds = countryIds,
                    languageIds = languageIds,
                    sortBy = sortBy,
                    limit = limit,
                    languageTag = "en",
                )
            }
            response
        } catch (error: HttpException) {
            // A 404 is cached as an empty page, so the same query within five minutes skips the
            // server.
            if (shouldTreatNotFoundAsEmpty(error)) {
                return StationsPage(
                    stations = emptyList(),
                    count = 0,
                    hasNext = false,
                ).also { cachedPage ->
                    putUniversalStationsPage(cacheKey, cachedPage, elapsedRealtimeProvider())
                }
            }

            // With no fallback tag, a page up to fifteen minutes old is served before rethrowing.
            // The fallback-language request runs inside the catch block, so its own errors
            // propagate directly and skip the generic Exception branch.
            val fallbackTag = resolveLanguageRequestFallbackUseCase(localizationTag, error.code())
                ?: return getStaleUniversalStationsPage(cacheKey, elapsedRealtimeProvider()) ?: throw error
            requestSmartRating(
                page = pageNumber,
                query = normalizedQuery,
                genreIds = genreIds,
                countryIds = countryIds,
                languageIds = languageIds,
                sortBy = sortBy,
                limit = limit,
                languageTag = fallbackTag,
            )
        } catch (error: Exception) {
            // Non-HTTP failures, such as network errors, also fall back to a page up to fifteen
            // minutes old.
            return getStaleUniversalStationsPage(cacheKey, elapsedRealtimeProvider()) ?: throw error
        }.let { response ->
            StationsPage(
                stations = response.results,
                count = response.count,
                hasNext = response.next != null,
            ).also { page ->
                putUniversalStationsPage(cacheKey, page, elapsedRealtimeProvider())
            }
        }
    }

    // Same lookup with a fifteen-minute (900000 ms) window. Entries are dropped only by size,
    // never by age, so a stale read can succeed long after the fresh window has closed.
    fun getStaleUniversalStationsPage(
        key: UniversalStationsPageCacheKey,
        nowElapsedRealtimeMs: Long,
    ): StationsPage? =
        getUniversalStationsPageCacheEntry(key, nowElapsedRealtimeMs, 15 * 60 * 1000L)

    suspend fun getStationDetails(id: Int) = api.getStationDetails(id)
    suspend fun getStationDetailsResponse(id: Int) = api.getStationDetailsResponse(id)

    // Errors from the reactions API propagate here; getStationReactionSafely turns every failure
    // into null.
    suspend fun getStationReaction(stationId: Int): StationReactionState =
        stationReactionsApi
            .getStationReaction(stationId)
            .toStationReactionState(stationId)

    suspend fun getStationReactionSafely(stationId: Int): StationReactionState? =
        runCatching { getStationReaction(stationId) }.getOrNull()

    // ---- from StationRepository.10.kt
    suspend fun getStations(
        ordering: String?,
        limit: String?,
        page: Int?,
        country: Int?,
        language: String?
    ): List<StationDto> {
        // One retry with a fallback tag on an HTTP error, then an English reload if the station
        // names need it; only the result list is returned, so count and paging are dropped.
        val localizationTag = resolveLocalizationTag(language)
        val response = try {
            api.getStations(ordering, limit, page, country, localizationTag)
        } catch (error: HttpException) {
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(
                localizationTag,
                error.code()
            ) ?: throw error
            api.getStations(ordering, limit, page, country, fallbackTag)
        }

        if (shouldFallbackToEnglish(localizationTag, extractStationLocalizationProbeNames(response.results))) {
            return api.getStations(ordering, limit, page, country, "en").results
        }

        return response.results
    }

    suspend fun getStationTopics(
        language: String?,
        search: String?,
        ordering: String?,
        page: Int?,
        pageSize: Int?
    ): StationTopicsResponse {
        val localizationTag = resolveLocalizationTag(language)
        val firstResponse = try {
            stationTopicApi.getStationTopics(localizationTag, search, ordering, page, pageSize)
        } catch (error: HttpException) {
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(
                localizationTag,
                error.code()
            ) ?: throw error
            stationTopicApi.getStationTopics(fallbackTag, search, ordering, page, pageSize)
        }
        // The English check reads topic names directly, not station probe names; the English
        // request has no error handling.
        return if (shouldFallbackToEnglish(localizationTag, firstResponse.results.map { item -> item.name })) {
            stationTopicApi.getStationTopics("en", search, ordering, page, pageSize)
        } else {
            firstResponse
        }
    }

    suspend fun getStationTopicStations(
        topicIdOrSlug: String,
        ordering: String,
        page: Int?,
        pageSize: Int?,
        language: String?
    ): StationsPage {
        // Blank or whitespace-only topic values fail require with IllegalArgumentException before
        // any request.
        val normalizedTopic = topicIdOrSlug.trim()
        require(normalizedTopic.isNotBlank()) { "Station topic id or slug is required." }
        val localizationTag = resolveLocalizationTag(language)
        val firstResponse = try {
            stationTopicApi.getStationTopicStations(normalizedTopic, ordering, page, pageSize, localizationTag)
        } catch (error: HttpException) {
            if (shouldTreatNotFoundAsEmpty(error)) {
                // The empty page is built positionally from an empty station list and count 0.
                return StationsPage(emptyList(), 0)
            }
            val fallbackTag = resolveLanguageRequestFallbackUseCase.invoke(
                localizationTag,
                error.code()
            ) ?: throw error
            stationTopicApi.getStationTopicStations(normalizedTopic, ordering, page, pageSize, fallbackTag)
        }
        val response = if (shouldFallbackToEnglish(localizationTag, extractStationLocalizationProbeNames(firstResponse.results))) {
            stationTopicApi.getStationTopicStations(normalizedTopic, ordering, page, pageSize, "en")
        } else {
            firstResponse
        }
        // The response's topic is carried along with stations and count; hasNext is left to the
        // StationsPage default.
        return StationsPage(
            response.results,
            response.count,
            response.topic
        )
    }

    // ---- from StationRepository.11.kt

    suspend fun getStationsByIdsChunked(
        ids: List<Int>,
        chunkSize: Int = 50,
        language: String? = null,
    ): List<StationDto> {
        // Only positive ids are kept, but repeats are not removed, so a repeated id is sent as
        // often as it appears. An empty list returns before tag resolution or any request.
        val safeIds = ids.filter { it > 0 }
        if (safeIds.isEmpty()) {
            return emptyList()
        }

        val resolvedLanguage = resolveLocalizationTag(language)
        // A chunk size below 1 is raised to 1. Example: 120 ids with the default 50 give chunks of
        // 50, 50 and 20, requested one after another and concatenated in order.
        return safeIds.chunked(chunkSize.coerceAtLeast(1)).flatMap { chunk ->
            loadStationsByIdsChunk(ids = chunk, language = resolvedLanguage)
        }
    }

    suspend fun getStationsUniversalByIds(
        countryIds: List<Int>? = null,
        genreIds: List<Int>? = null,
        languageIds: List<Int>? = null,
        regionIds: List<Int>? = null,
        cityIds: List<Int>? = null,
        ordering: String? = null,
        page: Int? = null,
        pageSize: Int? = null,
        language: String? = null,
    ): StationsPage {
        // The key is filled positionally: country, genre, language, region and city ids land in
        // the genreIds, countryIds, languageIds, tagIds and excludeIds slots, the query and name
        // slots stay empty, and pageSize fills limit. The "universal" endpoint name keeps these
        // keys apart from smart-rating keys.
        val resolvedLanguage = resolveLocalizationTag(language)
        // The key uses the resolved language, page size and page, so pages differing in any of
        // these are cached separately.
        val cacheKey = UniversalStationsPageCacheKey(
            "universal",
            countryIds.orEmpty().normalizeIds(),
            genreIds.orEmpty().normalizeIds(),
            languageIds.orEmpty().normalizeIds(),
            regionIds.orEmpty().normalizeIds(),
            cityIds.orEmpty().normalizeIds(),
            "",
            "",
            ordering.orEmpty(),
            pageSize,
            page,
            resolvedLanguage,
        )
        getFreshUniversalStationsPage(
            key = cacheKey,
            nowElapsedRealtimeMs = elapsedRealtimeProvider(),
        )?.let { freshPage ->
            return freshPage
        }

        // A local suspend function, so the first, English and fallback-language requests share one
        // parameter set and differ only in language.
        suspend fun request(lang: String) = api.getStationsUniversalByIds(
            country = countryIds.orEmpty().toCsv(),
            genre = genreIds.orEmpty().toCsv(),
            language = languageIds.orEmpty().toCsv(),
            region = regionIds.orEmpty().toCsv(),
            city = cityIds.orEmpty().toCsv(),
            ordering = ordering,
            page = page,
            pageSize = pageSize,
            lang = lang,
        )

        return try {
            // An HTTP error from the first or the English request is handled by the HttpException
            // branch.
            val firstAttemptResponse = request(resolvedLanguage)
            // Retry in English when the requested localization came back without usable station names
            val finalResponse = if (
                shouldFallbackToEnglish(
                    resolvedLanguage,
                    extractStationLocalizationProbeNames(firstAttemptResponse.results),
                )
            ) {
                request("en")
            } else {
                firstAttemptResponse
            }

            val page = StationsPage(
                stations = finalResponse.results,
                count = finalResponse.count,
                hasNext = finalResponse.next != null,
            )
            // The page is stamped with a clock reading taken after the response, not before the
            // request.
            putUniversalStationsPage(
                key = cacheKey,
                page = page,
                nowElapsedRealtimeMs = elapsedRealtimeProvider(),
            )
            page
        } catch (httpException: HttpException) {
            // A 404 is cached as an empty page with no next page.
            if (shouldTreatNotFoundAsEmpty(httpException)) {
                StationsPage(stations = emptyList(), count = 0, hasNext = false).also { emptyPage ->
                    putUniversalStationsPage(
                        key = cacheKey,
                        page = emptyPage,
                        nowElapsedRealtimeMs = elapsedRealtimeProvider(),
                    )
                }
            } else {
                // The fallback-language request runs inside the catch block, so its own failure
                // propagates without the stale lookup. When the use case gives no tag, a page up
                // to fifteen minutes old is returned, else the original exception is rethrown.
                resolveLanguageRequestFallbackUseCase(
                    resolvedLanguage,
                    httpException.code(),
                )?.let { fallbackLanguage ->
                    val retryResponse = request(fallbackLanguage)
                    val retriedPage = StationsPage(
                        stations = retryResponse.results,
                        count = retryResponse.count,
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
            // Non-HTTP failures are served from a stale page when one exists, else rethrown.
            getStaleUniversalStationsPage(
                key = cacheKey,
                nowElapsedRealtimeMs = elapsedRealtimeProvider(),
            ) ?: throw throwable
        }
    }

    // Example: id 7 as a genre gives "genre:7" and as a subgenre "subgenre:7", so the two never
    // collide when candidates are deduplicated.
    fun getStorageIdentity(candidate: CatalogGenreCandidate): String {
        return if (candidate.isSubgenre) {
            "subgenre:${candidate.id}"
        } else {
            "genre:${candidate.id}"
        }
    }

    // ---- from StationRepository.12.kt

    suspend fun getTopGenresByCountry(
        countryId: Int,
        limit: Int? = null,
        requestLanguageTag: String
    ): List<GenreDto> {
        // Non-positive country ids return an empty list without any request. HTTP errors propagate
        // from both requests, with no fallback-tag retry.
        if (countryId <= 0) return emptyList()
        val primaryLanguageTag = resolveLocalizationTag(requestLanguageTag)
        val primary = api.getTopGenresByCountry(
            country = countryId,
            limit = limit,
            lang = primaryLanguageTag
        ).results

        val needsEnglishFallback = shouldFallbackToEnglish(
            primaryLanguageTag,
            primary.map { it.name }
        )
        if (!needsEnglishFallback) return primary

        return api.getTopGenresByCountry(
            country = countryId,
            limit = limit,
            lang = "en"
        ).results
    }

    private fun getUniversalStationsPageCacheEntry(
        key: UniversalStationsPageCacheKey,
        nowMillis: Long,
        ttlMillis: Long
    ): StationsPage? =
        synchronized(universalStationsPageCacheLock) {
            // Expired entries stay in the map; only putUniversalStationsPage removes entries. An
            // age of exactly ttlMillis still counts as valid, and so does a negative age from a
            // lookup reading older than the stored one.
            val entry = universalStationsPageCache[key] ?: return null
            val ageMillis = nowMillis - entry.loadedAtMillis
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
            // fallbackTag is the tag the first load uses, and English is tried only when its names
            // need it. A failure of this first load becomes Result.failure instead of being
            // thrown.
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
            Result.failure(error)
        }
    }

    // Makes no language retry: a 404 with a non-blank search becomes an empty response, and any
    // other HTTP error propagates. Page and page size are passed on as given.
    suspend fun loadGenresFullResponse(
        requestLanguageTag: String,
        search: String?,
        ordering: String?,
        pageSize: Int?,
        page: Int?
    ): GenresResponse {
        return try {
            api.getGenresFull(
                lang = requestLanguageTag,
                search = search,
                ordering = ordering,
                page = page,
                pageSize = pageSize
            )
        } catch (error: retrofit2.HttpException) {
            if (shouldTreatSearchNotFoundAsEmpty(search, error)) {
                GenresResponse(0, null, null, emptyList())
            } else {
                throw error
            }
        }
    }

    // Unlike the genre loader, a non-search HTTP error gets one retry with the tag from
    // resolveLanguageRequestFallbackUseCase; without a tag the error is rethrown.
    suspend fun loadLanguagesFullResponse(
        requestLanguageTag: String,
        search: String?,
        ordering: String?,
        limit: Int?,
        page: Int?
    ): LanguagesResponse {
        return try {
            api.getLanguagesFull(
                lang = requestLanguageTag,
                search = search,
                ordering = ordering,
                limit = limit,
                page = page
            )
        } catch (error: retrofit2.HttpException) {
            if (shouldTreatSearchNotFoundAsEmpty(search, error)) {
                LanguagesResponse(0, null, null, emptyList())
            } else {
                val fallbackLanguageTag = resolveLanguageRequestFallbackUseCase(
                    requestLanguageTag,
                    error.code()
                ) ?: throw error
                api.getLanguagesFull(
                    lang = fallbackLanguageTag,
                    search = search,
                    ordering = ordering,
                    limit = limit,
                    page = page
                )
            }
        }
    }

    // ---- from StationRepository.13.kt
    fun normalizeCountryFlagUrl(flagUrl: String?): String? {
        // A null or blank URL, or a blank result from NetworkModule.resolveMediaUrl, gives null;
        // anything else is returned exactly as resolveMediaUrl produced it.
        val normalizedUrl = flagUrl
            ?.takeIf { it.isNotBlank() }
            ?.let(NetworkModule::resolveMediaUrl)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        return normalizedUrl
    }

    fun normalizeSearchTrendingCountryContext(country: String?): String? {
        // Example: " 0042 " trims to "0042"; if normalizeCountryCode gives null for it, it passes
        // the digit checks below and is returned with its leading zeros, while "000" ends as null.
        // Char::isDigit also accepts non-ASCII digits.
        val normalized = country?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        val normalizedCountryCode = normalizeCountryCode(normalized)
        if (normalizedCountryCode != null) {
            return normalizedCountryCode
        }
        // Otherwise only a numeric id that is not all zeros is accepted
        if (!normalized.all(Char::isDigit)) {
            return null
        }
        val hasNonZeroDigit = normalized.any { digit -> digit != '0' }
        if (!hasNonZeroDigit) {
            return null
        }
        return normalized
    }

    fun putUniversalStationsPage(
        key: UniversalStationsPageCacheKey,
        page: StationsPage,
        nowElapsedRealtimeMs: Long
    ) {
        synchronized(universalStationsPageCacheLock) {
            // Assigning an existing key replaces the value but keeps its original position in the
            // LinkedHashMap, so eviction follows first insertion, not last use or refresh.
            // Example: with 80 entries, storing an 81st new key removes the earliest inserted one.
            universalStationsPageCache[key] = UniversalStationsPageCacheEntry(page, nowElapsedRealtimeMs)
            // Remove oldest entries if limits are exceeded
            while (universalStationsPageCache.size > UNIVERSAL_STATIONS_PAGE_CACHE_MAX_SIZE) {
                // The iterator's first entry is the earliest inserted key still present.
                val eldest = universalStationsPageCache.entries.iterator()
                if (eldest.hasNext()) {
                    universalStationsPageCache.remove(eldest.next().key)
                } else {
                    break
                }
            }
        }
    }

    // The ids travel in the request body with a page size equal to their count, so the whole chunk
    // is asked for in one page.
    suspend fun loadStationsByIdsChunk(ids: List<Int>, language: String): List<StationDto> {
        return try {
            val request = StationsByIdsRequest(ids)
            val response = api.getStationsByIds(
                body = request,
                pageSize = ids.size,
                lang = language
            )
            response.results
        } catch (exception: HttpException) {
            // A fallback language restarts the whole chunk in that language and returns from this
            // function; only when the use case yields no tag are 400 and 404 treated as skippable.
            // The recursive calls can themselves retry with a further tag.
            resolveLanguageRequestFallbackUseCase(language, exception.code())?.let { fallbackLanguage ->
                return loadStationsByIdsChunk(ids, fallbackLanguage)
            }
            if (!shouldTreatStationIdsRequestAsSkippable(exception)) {
                throw exception
            }
            // Retry ids one by one so a single bad id does not drop the whole chunk
            when {
                // Example: a chunk [4, 9, 12] rejected with 400 is requested as [4], [9] and [12];
                // a single id rejected again yields nothing, so only the rejected ids drop out.
                ids.size > 1 -> {
                    buildList {
                        ids.forEach { stationId ->
                            addAll(loadStationsByIdsChunk(listOf(stationId), language))
                        }
                    }
                }
                else -> emptyList()
            }
        }
    }

    suspend fun loadSubgenresFull(
        requestLanguageTag: String,
        search: String?,
        ordering: String?,
        pageSize: Int?,
        page: Int?
    ): GenresResponse {
        // Without a catalogTaxonomyApi the subgenre source is an empty response, not an error.
        val subgenresApi = catalogTaxonomyApi ?: return GenresResponse(0, null, null, emptyList())
        return try {
            subgenresApi.getSubgenresFull(
                lang = requestLanguageTag,
                search = search,
                ordering = ordering,
                page = page,
                pageSize = pageSize
            )
        } catch (exception: HttpException) {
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
            // Up to 5 matches per name are requested. A 404 means no match and gives an empty
            // list; other HTTP errors propagate. The localization string is sent as given, without
            // resolution.
            val response = api.resolveCountryIds(
                body = PCRadioApi.ResolveNamesRequest(names = names),
                lang = localization,
                match = matchMode,
                limit = 5
            )
            flattenResolvedIds(response.results)
        } catch (exception: HttpException) {
            if (shouldTreatNotFoundAsEmpty(exception)) {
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

    // Passes the iexact match mode, where the ForSearch helpers pass icontains; the tag is
    // resolved first.
    suspend fun resolveGenreIds(names: List<String>, localization: String?): List<Int> {
        return resolveGenreIdsByMatch(names, resolveLocalizationTag(localization), "iexact")
    }

    suspend fun resolveGenreIdsByMatch(
        names: List<String>,
        localization: String,
        matchMode: String
    ): List<Int> {
        return try {
            // Same request shape, limit of 5 and 404 handling as resolveCountryIdsByMatch, sent to
            // the genre resolver.
            val response = api.resolveGenreIds(
                body = PCRadioApi.ResolveNamesRequest(names = names),
                lang = localization,
                match = matchMode,
                limit = 5
            )
            flattenResolvedIds(response.results)
        } catch (exception: HttpException) {
            if (shouldTreatNotFoundAsEmpty(exception)) {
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

    // ---- from StationRepository.14.kt

    suspend fun resolveLanguageIdsByMatch(
        names: List<String>,
        locale: String,
        match: String
    ): List<Int> {
        return try {
            // Same request shape, limit of 5 and 404 handling as the country and genre resolvers,
            // sent to the language resolver.
            val response = api.resolveLanguageIds(
                body = PCRadioApi.ResolveNamesRequest(names = names),
                lang = locale,
                match = match,
                limit = 5
            )
            flattenResolvedIds(response.results)
        } catch (e: HttpException) {
            if (shouldTreatNotFoundAsEmpty(e)) emptyList() else throw e
        }
    }

    // locale is non-null here, unlike the other ForSearch helpers, but it is still resolved to a
    // request tag before matching.
    suspend fun resolveLanguageIdsForSearch(name: String, locale: String): List<Int> =
        resolveLanguageIdsByMatch(
            names = listOf(name),
            locale = resolveLocalizationTag(locale),
            match = "icontains"
        )

    suspend fun resolveLegacyFavoriteStationIds(
        legacyStationIds: List<Int>,
        migrationVersion: String
    ): LegacyFavoriteStationIdsResolveResult {
        // Only positive IDs are sent, each one once.
        val validIds = legacyStationIds.filter { it > 0 }.distinct()
        if (validIds.isEmpty()) {
            return LegacyFavoriteStationIdsResolveResult()
        }
        val response = api.resolveLegacyFavoriteStationIds(
            LegacyFavoriteIdsResolveRequest(
                legacyStationIds = validIds,
                legacyIds = validIds,
                // The same ID list is sent under every key of the request.
                ids = validIds,
                migrationVersion = migrationVersion
            )
        )
        // Mapping entries with a missing or non-positive id on either side are skipped, and the
        // first entry per requested id wins. Example: entries 5→50, 5→51 and 7→0 give {5=50}.
        val resolvedByRequestedId = response.mapping
            .orEmpty()
            .mapNotNull { entry ->
                val requestedId = entry.legacyStationId?.takeIf { it > 0 } ?: return@mapNotNull null
                val stationId = entry.stationId?.takeIf { it > 0 } ?: return@mapNotNull null
                requestedId to stationId
            }
            .fold(LinkedHashMap<Int, Int>()) { acc, (requestedId, stationId) ->
                if (!acc.containsKey(requestedId)) {
                    acc[requestedId] = stationId
                }
                acc
            }

        // Resolved, reported and published IDs are merged; unpublished ones are left out.
        val publishedStationIds = response.publishedStationIds
            .orEmpty()
            .filter { it > 0 }
            .distinct()
        val unpublishedStationIds = response.unpublishedStationIds
            .orEmpty()
            .filter { it > 0 }
            .distinct()
        val unpublishedSet = unpublishedStationIds.toSet()
        // Merged order: mapped ids in request order, then resolvedStationIds, then published ids,
        // each id kept once. Example: requested [5, 7], mapping 5→50 and 7→70, resolved [80],
        // published [50, 90] and unpublished [70] give [50, 80, 90].
        val total = buildSet {
            validIds.forEach { requestedId ->
                resolvedByRequestedId[requestedId]?.let(::add)
            }
            response.resolvedStationIds.orEmpty().filter { it > 0 }.forEach(::add)
            publishedStationIds.forEach(::add)
        }.filterNot(unpublishedSet::contains).toList()
        // missingLegacyIds is read only when missingLegacyStationIds is null; an empty
        // missingLegacyStationIds list is used as it is.
        val missingLegacyIds = (response.missingLegacyStationIds ?: response.missingLegacyIds)
            .orEmpty()
            .filter { it > 0 }
            .distinct()
        val ambiguousLegacyIds = response.ambiguousLegacyStationIds
            .orEmpty()
            .filter { it > 0 }
            .distinct()
        // resolvedMapping still holds unpublished targets, even though they are removed from
        // resolvedStationIds.
        return LegacyFavoriteStationIdsResolveResult(
            resolvedStationIds = total,
            publishedStationIds = publishedStationIds,
            unpublishedStationIds = unpublishedStationIds,
            missingLegacyStationIds = missingLegacyIds,
            ambiguousLegacyStationIds = ambiguousLegacyIds,
            resolvedMapping = resolvedByRequestedId
        )
    }

    // The genre page, station page and location language caches all key on the tag this returns.
    fun resolveLocalizationTag(locale: String?): String =
        resolveLocalizationRequestTagUseCase(locale)

    suspend fun resolveLocationLanguageId(locale: String?): Int? {
        // Falls back to the English language ID when the requested language is not found.
        val locationLanguage = resolveLocalizationTag(locale)
        // A stored null gives no early return, so a tag without an id reloads the language list on
        // each call.
        locationLanguageIdCache[locationLanguage]?.let { return it }
        val englishFallbackLanguage = "en"
        val resolvedLanguageId = runCatching {
            // Example: tag "de" picks the language whose code lowercases to "de"; if none matches,
            // the entry with code "en" is used; for tag "en" with no match the result is null. Any
            // failure while loading languages also gives null, and that null is stored.
            val languageCode = locationLanguage.lowercase(Locale.US)
            val languages = getLanguages(locationLanguage).values
            languages
                .firstOrNull { it.code?.lowercase(Locale.US) == languageCode }
                ?.id
                ?: if (languageCode == englishFallbackLanguage) {
                    null
                } else {
                    languages
                        .firstOrNull { it.code?.lowercase(Locale.US) == englishFallbackLanguage }
                        ?.id
                }
        }.getOrNull()
        locationLanguageIdCache[locationLanguage] = resolvedLanguageId
        return resolvedLanguageId
    }

    // ---- from StationRepository.15.kt
    suspend fun searchCountries(
        query: String?,
        acceptLanguage: String?,
        appLanguage: String?
    ): CountriesResponse {
        // There is no language-tag retry. The English reload sits inside the try, so a 404 from
        // either request counts as empty when the query is non-blank, and every other HTTP error
        // is rethrown.
        val localizationTag = resolveLocalizationTag(acceptLanguage)
        try {
            val response = api.getCountries(
                search = query,
                lang = localizationTag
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
            val englishResponse = api.getCountries(
                search = query,
                lang = "en"
            )
            return englishResponse.copy(
                results = englishResponse.results.map { withNormalizedFlagUrl(it) }
            )
        } catch (error: HttpException) {
            if (shouldTreatSearchNotFoundAsEmpty(query, error)) {
                return CountriesResponse(0, null, null, emptyList())
            }
            throw error
        }
    }

    suspend fun searchStationsFulltext(
        query: String?,
        ordering: String?,
        page: Int?,
        pageSize: Int?,
        acceptLanguage: String?
    ): StationsResponse {
        val localizationTag = resolveLocalizationTag(acceptLanguage)
        val queryParams = buildMap<String, String> {
            put("query", query.orEmpty())
            // "query" is always put, even when null (as empty), but "ordering" is added only when
            // non-null.
            ordering?.let { put("ordering", it) }
        }
        val response = try {
            api.searchStationsFulltext(queryParams, page, pageSize, localizationTag)
        } catch (error: HttpException) {
            if (shouldTreatSearchNotFoundAsEmpty(query, error)) {
                StationsResponse(0, null, null, emptyList())
            } else {
                // A null from the fallback use case rethrows the original HttpException; otherwise
                // the same search is sent once more with the fallback language, and an
                // HttpException from that second call propagates.
                val fallbackTag = resolveLanguageRequestFallbackUseCase(
                    localizationTag,
                    error.code()
                ) ?: throw error
                api.searchStationsFulltext(queryParams, page, pageSize, fallbackTag)
            }
        }
        // The English reload reuses the same query map and paging, and its errors propagate.
        return if (shouldFallbackToEnglish(
                localizationTag,
                extractStationLocalizationProbeNames(response.results)
            )
        ) {
            api.searchStationsFulltext(queryParams, page, pageSize, "en")
        } else {
            response
        }
    }

    // Any Throwable from the call becomes a failed Result instead of being thrown; a missing
    // closed count becomes 0.
    suspend fun sendAppCloseEventSafely(): Result<Int> =
        try {
            val closeResponse = stationEngagementApi.sendStationEngagementEvent(
                body = StationEngagementEventRequest(
                    type = "app_close"
                )
            )
            Result.success(closeResponse.closed ?: 0)
        } catch (error: Throwable) {
            Result.failure(error)
        }

    // The response body is ignored, so success only means the call returned; sessionId may be
    // null.
    suspend fun sendPlayStartEventSafely(
        stationId: Int,
        sessionId: String?
    ): Result<Unit> =
        try {
            stationEngagementApi.sendStationEngagementEvent(
                body = StationEngagementEventRequest(
                    station_id = stationId,
                    view_session_id = sessionId,
                    type = "play_start"
                )
            )
            Result.success(Unit)
        } catch (error: Throwable) {
            Result.failure(error)
        }

    // ---- from StationRepository.16.kt

    suspend fun sendPlayStopEventSafely(
        stationId: Int,
        source: String,
        durationSeconds: Int
    ): Result<Unit> = runCatching {
        // Negative durations are sent as 0, and any failure is returned as a failed Result by
        // runCatching.
        stationEngagementApi.sendStationEngagementEvent(
            StationEngagementEventRequest(
                station_id = stationId,
                type = "play_stop",
                duration_seconds = durationSeconds.coerceAtLeast(0)
            )
        )
        Unit
    }

    // The default countryCode is read from availabilityCountryCodeProvider on each call that omits
    // it. stream_index keeps only positive values, playback_error drops blank text, and reason and
    // platform are fixed values.
    suspend fun sendStationPlaybackReport(
        stationId: Int,
        streamIndex: Int? = null,
        playbackError: String? = null,
        countryCode: String? = availabilityCountryCodeProvider()
    ): StationPlaybackReportResult {
        val normalizedStationId = stationId
        return stationPlaybackReportsApi.sendStationPlaybackReport(
            stationId = normalizedStationId,
            body = StationPlaybackReportRequest(
                reason = "not_working",
                stream_index = streamIndex?.takeIf { it > 0 },
                platform = "android",
                country_code = normalizeCountryCode(countryCode),
                playback_error = playbackError?.trim()?.takeIf { it.isNotBlank() }
            )
        ).toStationPlaybackReportResult(normalizedStationId)
    }

    suspend fun sendStationPlaybackReportSafely(
        stationId: Int,
        streamIndex: Int? = null,
        playbackError: String? = null,
        countryCode: String? = availabilityCountryCodeProvider()
    ): Result<StationPlaybackReportResult> = runCatching {
        // The country code is evaluated by this method's own default and passed on, so the inner
        // default is not evaluated on this path.
        sendStationPlaybackReport(
            stationId = stationId,
            streamIndex = streamIndex,
            playbackError = playbackError,
            countryCode = countryCode
        )
    }

    // Sends the like or dislike choice and maps the server's reply to domain state for the
    // requested station; errors propagate.
    suspend fun setStationReaction(stationId: Int, liked: Boolean): StationReactionState {
        return stationReactionsApi.setStationReaction(
            stationId = stationId,
            body = StationReactionRequest(is_liked = liked)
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
        // Example: ordering "x", page null, count 0 and no results give true; page 2, a non-zero
        // count or a non-empty list give false.
        if (ordering == null || (page != null && page > 1)) return false
        if (response.count != 0 || response.results.isNotEmpty()) return false
        return true
    }

    fun shouldFallbackToEnglish(query: String?, name: String?): Boolean {
        // A null or blank name never triggers the fallback and never reaches the use case.
        return name != null && !name.isBlank() &&
            resolveLocalizedNameFallbackUseCase.invoke(query, listOf(name))
    }

    fun shouldFallbackToEnglish(query: String?, names: List<String?>): Boolean {
        // Null names are dropped first, so a list holding only nulls is judged as empty.
        return resolveLocalizedNameFallbackUseCase.invoke(query, names.filterNotNull())
    }

    fun withNormalizedFlagUrl(country: CountryDto): CountryDto {
        val normalizedUrl = normalizeCountryFlagUrl(country.flag_url)
        // Returns the same instance when the URL is unchanged, so no copy is made.
        return if (normalizedUrl == country.flag_url) country else country.copy(flag_url = normalizedUrl)
    }

    fun toCatalogGenreCandidate(genre: GenreDto, isSubgenre: Boolean): CatalogGenreCandidate {
        // A missing station count becomes 0, which sorts such candidates after counted ones in the
        // genre tab.
        return CatalogGenreCandidate(
            id = genre.id,
            title = genre.name,
            stationsCount = genre.stations_count ?: 0,
            isSubgenre = isSubgenre,
            imageUrl = genre.image_url,
            parentId = genre.parent
        )
    }

    fun shouldTreatNotFoundAsEmpty(exception: HttpException): Boolean {
        // Any 404 counts, whether or not a query was sent.
        return exception.code() == 404
    }

    fun shouldTreatSearchNotFoundAsEmpty(query: String?, exception: HttpException): Boolean {
        // A 404 counts as empty only when a non-blank query was sent; without one the 404
        // propagates.
        return !query.isNullOrBlank() && exception.code() == 404
    }

    fun shouldTreatStationIdsRequestAsSkippable(exception: HttpException): Boolean {
        // 400 and 404 both let loadStationsByIdsChunk split a chunk and drop rejected ids one by
        // one.
        return exception.code() == 400 || exception.code() == 404
    }

    fun StationPlaybackReportResponse.toStationPlaybackReportResult(
        requestedStationId: Int
    ): StationPlaybackReportResult {
        // accepted, alreadyRecorded and thresholdReached are false when the report or signal is
        // missing, the moderation counters stay null, and stationId is always the requested id.
        val report = report
        val moderation = moderation_signal
        return StationPlaybackReportResult(
            stationId = requestedStationId,
            responseCode = code,
            accepted = report?.accepted == true,
            alreadyRecorded = report?.already_recorded == true,
            status = status,
            moderationStatus = moderation?.status,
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
        // Example: reaction_value 3 gives isLiked true and "like"; 0 or a negative value gives
        // false and "dislike"; no value at all gives null and "none". canVoteToday defaults to
        // true and the station id to the requested one.
        val userLiked = is_liked ?: reaction_value?.let { value -> value > 0 }
        return StationReactionState(
            stationId = station_id ?: requestedStationId,
            likesCount = likes_count ?: 0,
            dislikesCount = dislikes_count ?: 0,
            isLiked = userLiked,
            voteState = vote_state ?: when (userLiked) {
                true -> "like"
                false -> "dislike"
                null -> "none"
            },
            canVoteToday = can_vote_today ?: true,
            lastActionDate = last_action_date,
            applied = applied,
            responseCode = code,
            responseDetail = detail,
            nextAllowedActionDate = next_allowed_action_date
        )
    }

    companion object {
        /**
         * Captures the digits of a page parameter preceded by ? or &; find returns the first such
         * match in the URL.
         */
        private val NEXT_PAGE_REGEX = Regex("[?&]page=(\\d+)")
        /**
         * Upper bound on station page entries before the earliest inserted ones are evicted.
         */
        private const val UNIVERSAL_STATIONS_PAGE_CACHE_MAX_SIZE = 80
    }
}

/**
 * A genre picker page: the area replaces the parent when both are given.
 */
data class GenrePageKey(
    val languageRequestTag: String,
    val parentId: Int?,
    val area: String?,
    val page: Int,
    val translation: String,
)

/**
 * loadedAt is an elapsedRealtimeProvider reading in milliseconds, checked against the five-minute
 * window in getGenrePickerPage.
 */
data class GenrePageEntry(
    val response: GenresResponse,
    val loadedAt: Long,
)

/**
 * Id lists are normalized (positive, distinct, sorted) so equal requests share one entry.
 */
data class UniversalStationsPageCacheKey(
    val endpoint: String,
    val genreIds: List<Int>,
    val countryIds: List<Int>,
    val languageIds: List<Int>,
    val tagIds: List<Int>,
    val excludeIds: List<Int>,
    val query: String,
    val name: String,
    val sortBy: String,
    val limit: Int?,
    val page: Int?,
    val languageTag: String,
)

/**
 * loadedAtMillis is the clock reading given to putUniversalStationsPage; ages are computed against
 * the reading given on lookup.
 */
data class UniversalStationsPageCacheEntry(
    val page: StationsPage,
    val loadedAtMillis: Long,
)
