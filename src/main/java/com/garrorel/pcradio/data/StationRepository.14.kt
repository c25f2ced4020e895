package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.LegacyFavoriteIdsResolveRequest
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.localization.ResolveLocalizationRequestTagUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import java.util.Locale
import retrofit2.HttpException

class StationRepository(
    private val api: PCRadioApi,
    private val resolveLocalizationRequestTagUseCase: ResolveLocalizationRequestTagUseCase,
    private val locationLanguageIdCache: MutableMap<String, Int?>
) : LocationRepository {

    companion object

    suspend fun resolveLanguageIdsByMatch(
        names: List<String>,
        locale: String,
        match: String
    ): List<Int> {
        return try {
            val response = api.resolveLanguageIds(
                request = PCRadioApi.ResolveNamesRequest(names = names),
                locale = locale,
                match = match,
                maxResultsPerName = 5
            )
            flattenResolvedIds(response.results)
        } catch (e: HttpException) {
            // HTTP errors that shouldTreatNotFoundAsEmpty rejects are rethrown.
            if (shouldTreatNotFoundAsEmpty(e)) emptyList() else throw e
        }
    }

    suspend fun resolveLanguageIdsForSearch(name: String, locale: String): List<Int> =
        resolveLanguageIdsByMatch(
            names = listOf(name),
            locale = resolveLocalizationTag(locale),
            match = "icontains"
        )

    suspend fun resolveLegacyFavoriteStationIds(
        ids: List<Int>,
        locale: String?
    ): LegacyFavoriteStationIdsResolveResult {
        // Only positive IDs are sent, each one once.
        val validIds = ids.filter { it > 0 }.distinct()
        // Empty or non-positive input returns an empty result without a network call.
        if (validIds.isEmpty()) {
            return LegacyFavoriteStationIdsResolveResult()
        }
        val response = api.resolveLegacyFavoriteStationIds(
            LegacyFavoriteIdsResolveRequest(
                legacyIds = validIds,
                job2StationIds = validIds,
                // The same ID list is sent under every key of the request.
                job1StationIds = validIds,
                locale = locale
            )
        )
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
        // Order is requested IDs' mappings, then reported, then published; unpublished IDs are
        // removed after merging, so they drop out even if listed elsewhere. Example: requested
        // [3,7], mapping 3→10, resolved [11], published [12], unpublished [11] gives [10,12].
        val total = buildSet {
            validIds.forEach { requestedId ->
                resolvedByRequestedId[requestedId]?.let(::add)
            }
            response.resolvedStationIds.orEmpty().filter { it > 0 }.forEach(::add)
            publishedStationIds.forEach(::add)
        }.filterNot(unpublishedSet::contains).toList()
        // The second list is used only when the first is null, not when it is empty.
        val missingLegacyIds = (response.missingLegacyStationIds ?: response.missingLegacyIds)
            .orEmpty()
            .filter { it > 0 }
            .distinct()
        val ambiguousLegacyIds = response.ambiguousLegacyStationIds
            .orEmpty()
            .filter { it > 0 }
            .distinct()
        return LegacyFavoriteStationIdsResolveResult(
            total = total,
            locked = publishedStationIds,
            unpublishedStationIds = unpublishedStationIds,
            missingLegacyIds = missingLegacyIds,
            ambiguousLegacyIds = ambiguousLegacyIds,
            resolvedByRequestedId = resolvedByRequestedId
        )
    }

    fun resolveLocalizationTag(locale: String?): String =
        resolveLocalizationRequestTagUseCase(locale)

    override suspend fun resolveLocationLanguageId(locale: String?): Int? {
        // Falls back to the English language ID when the requested language is not found.
        val locationLanguage = resolveLocalizationTag(locale)
        // A stored null reads the same as no entry, so a failed or unmatched lookup is not a cache
        // hit and runs again on the next call.
        locationLanguageIdCache[locationLanguage]?.let { return it }
        val englishFallbackLanguage = "en"
        // Any exception while fetching languages yields null, and that null is still written to
        // the cache.
        val resolvedLanguageId = runCatching {
            // Locale.US keeps case folding independent of the device locale.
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
        // The key is the resolved tag, not the raw locale argument.
        locationLanguageIdCache[locationLanguage] = resolvedLanguageId
        return resolvedLanguageId
    }

}
