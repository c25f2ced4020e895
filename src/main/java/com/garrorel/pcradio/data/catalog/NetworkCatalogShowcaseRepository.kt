package com.garrorel.pcradio.data.catalog

import com.garrorel.pcradio.data.api.CatalogShowcaseApi
import com.garrorel.pcradio.data.dto.CatalogShowcaseResponseDto
import com.garrorel.pcradio.data.dto.CatalogStationPreviewDto
import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogGenrePreview
import com.garrorel.pcradio.domain.catalog.CatalogGenreShowcaseSection
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseDelivery
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRepository
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseCountryContext
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRequest
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseSection
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseSnapshot
import com.garrorel.pcradio.domain.catalog.CatalogStationPreview
import com.garrorel.pcradio.domain.catalog.CatalogStationTopicPreview
import java.security.MessageDigest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import retrofit2.HttpException

/**
 * The catalog showcase from the network, kept per request in the cache store. A refresh sends the
 * kept entry's ETag; a 304 answer keeps that response and only renews its load time.
 */
class NetworkCatalogShowcaseRepository(
    private val api: CatalogShowcaseApi,
    private val cacheStore: CatalogShowcaseCacheStore,
    private val clock: () -> Long = System::currentTimeMillis,
) : CatalogShowcaseRepository {
    // One refresh at a time; loadFlow rereads the cache under it.
    internal val refreshMutex = Mutex()

    override fun load(request: CatalogShowcaseRequest, manual: Boolean): Flow<CatalogShowcaseDelivery> =
        loadFlow(request, manual)

    internal fun nowMillis(): Long = clock()

    internal fun readCache(cacheKey: String): CatalogShowcaseCacheEntry? = cacheStore.read(cacheKey)

    internal suspend fun fetchAndCache(
        request: CatalogShowcaseRequest,
        cacheKey: String,
        previous: CatalogShowcaseCacheEntry?,
    ): CatalogShowcaseCacheEntry {
        // ifNoneMatch is null when there is no kept entry or that entry stored no ETag.
        val response = api.getCatalogShowcase(
            countryContext = request.countryContextId,
            availabilityCountry = request.availabilityCountryCode,
            lang = request.languageTag,
            ifNoneMatch = previous?.etag,
        )
        // A 304 with no previous entry goes to the else branch. Retrofit counts only 2xx codes as
        // successful, so that case throws HttpException.
        val entry = if (response.code() == 304 && previous != null) {
            previous.copy(loadedAtMillis = nowMillis())
        } else {
            val body = response.body()
            // On a failure nothing is written, so any previous entry stays in the store unchanged.
            if (!response.isSuccessful || body == null) throw HttpException(response)
            // OkHttp matches header names without regard to case. A missing ETag is stored as
            // null, so the next refresh sends no If-None-Match.
            CatalogShowcaseCacheEntry(body, response.headers()["ETag"], nowMillis())
        }
        // The write also happens after a 304, so the renewed loadedAtMillis is saved and not just
        // returned.
        cacheStore.write(cacheKey, entry)
        return entry
    }
}

// SHA-256 hex digest of the normalized request parameters.
internal fun buildCatalogShowcaseCacheKey(
    request: CatalogShowcaseRequest,
    schemaVersion: Int = 3,
): String {
    // A blank tag falls back to "en", and " EN-us " becomes "en-us", so tags that differ only in
    // case or spacing share one entry.
    val normalizedLocale = request.languageTag.trim().lowercase().ifBlank { "en" }
    // A null, empty or blank code all normalize to "", and " de " becomes "DE".
    val normalizedAvailability = request.availabilityCountryCode?.trim()?.uppercase().orEmpty()

    // Example: no country context, language "en" and availability "DE" give
    // "schema=3|country=auto|lang=en|availability=DE". Changing schemaVersion changes every key,
    // so entries written under the old value are no longer found.
    val canonicalValue = listOf(
        "schema=$schemaVersion",
        "country=${request.countryContextId ?: "auto"}",
        "lang=$normalizedLocale",
        "availability=$normalizedAvailability",
    ).joinToString("|")

    // The 32-byte digest becomes 64 lowercase hex characters. Each byte, including negative ones,
    // is printed as exactly two digits.
    return MessageDigest.getInstance("SHA-256")
        .digest(canonicalValue.toByteArray(Charsets.UTF_8))
        .joinToString(separator = "") { byte -> "%02x".format(byte) }
}

/**
 * A null countryContext stays null, while every other section is mapped unconditionally. The genre
 * section's total becomes rootTotal beside catalogTotal, and all four station lists share the
 * station mapper below.
 */
internal fun CatalogShowcaseResponseDto.toDomain(): CatalogShowcaseSnapshot {
    return CatalogShowcaseSnapshot(
        version = version,
        generatedAt = generatedAt,
        countryContext = countryContext?.let { context ->
            CatalogShowcaseCountryContext(
                id = context.id,
                name = context.name,
                abbreviation = context.abbr,
                continentId = context.continentId,
            )
        },
        genres = CatalogGenreShowcaseSection(
            rootTotal = genres.total,
            catalogTotal = genres.catalogTotal,
            items = genres.items.map { genre ->
                CatalogGenrePreview(
                    id = genre.id,
                    name = genre.name,
                    stationsCount = genre.stationsCount,
                    imageUrl = genre.imageUrl,
                )
            },
        ),
        popularByRating = CatalogShowcaseSection(
            total = popularByRating.total,
            items = popularByRating.items.map { it.toDomain() },
        ),
        countries = CatalogShowcaseSection(
            total = countries.total,
            items = countries.items.map { country ->
                CatalogCountryPreview(
                    id = country.id,
                    name = country.name,
                    abbreviation = country.abbr,
                    continentId = country.continentId,
                    stationsCount = country.stationsCount,
                    flagUrl = country.flagUrl,
                )
            },
        ),
        languages = CatalogShowcaseSection(
            total = languages.total,
            items = languages.items.map { language ->
                CatalogLanguagePreview(
                    id = language.id,
                    name = language.name,
                    code = language.code,
                    stationsCount = language.stationsCount,
                )
            },
        ),
        editorChoice = CatalogShowcaseSection(
            total = editorChoice.total,
            items = editorChoice.items.map { it.toDomain() },
        ),
        stationTopics = CatalogShowcaseSection(
            total = stationTopics.total,
            items = stationTopics.items.map { topic ->
                CatalogStationTopicPreview(
                    id = topic.id,
                    slug = topic.slug,
                    name = topic.name,
                    imageUrl = topic.imageUrl,
                    stationsCount = topic.stationsCount,
                )
            },
        ),
        newStations = CatalogShowcaseSection(
            total = newStations.total,
            items = newStations.items.map { it.toDomain() },
        ),
        listeningToday = CatalogShowcaseSection(
            total = listeningToday.total,
            items = listeningToday.items.map { it.toDomain() },
        ),
        allStationsTotal = allStationsTotal,
    )
}

/**
 * Only id, name and logoUrl are carried into the domain preview.
 */
internal fun CatalogStationPreviewDto.toDomain(): CatalogStationPreview {
    return CatalogStationPreview(
        id = id,
        name = name,
        logoUrl = logoUrl,
    )
}
