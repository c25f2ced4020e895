package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.SearchTrendingResponse
import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import com.garrorel.pcradio.util.AppLog
import retrofit2.HttpException
import java.util.Locale

class StationRepository(
    val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase,
) : LocationRepository {

    suspend fun getSearchTrendingQueries(
        limit: Int,
        countryContext: String?,
        availability: String?,
        language: String?,
    ): List<String> {
        // A negative limit caps the output at zero items, so the list comes back empty.
        val safeLimit = limit.coerceAtLeast(0)
        val normalizedLang = resolveLocalizationTag(language)
        val normalizedCountryContext = normalizeSearchTrendingCountryContext(countryContext)
        val normalizedAvailability = normalizeCountryCode(availability)
        AppLog.d(
            "RS_SEARCH_TRENDING",
            "repo request countryContextRaw=$countryContext countryContext=$normalizedCountryContext availabilityRaw=$availability availability=$normalizedAvailability limit=$limit lang=$normalizedLang",
        )

        val response: SearchTrendingResponse = try {
            getSearchTrendingApi().getSearchTrending(normalizedCountryContext, normalizedAvailability, limit, normalizedLang)
        } catch (error: HttpException) {
            // There is only one retry. A null fallback rethrows the original error, and an
            // HttpException from the retry propagates.
            val fallbackLanguage = resolveLanguageRequestFallbackUseCase(normalizedLang, error.code()) ?: throw error
            AppLog.w(
                "RS_SEARCH_TRENDING",
                "repo request lang fallback code=${error.code()} from=$normalizedLang to=$fallbackLanguage countryContext=$normalizedCountryContext availability=$normalizedAvailability",
            )
            getSearchTrendingApi().getSearchTrending(normalizedCountryContext, normalizedAvailability, limit, fallbackLanguage)
        }

        AppLog.d(
            "RS_SEARCH_TRENDING",
            "repo response resolvedCountryId=${response.countryContext?.id} resolvedCountryCode=${response.countryContext?.code} resolvedCountryName=${response.countryContext?.name} scopes=${response.scopes} hasCountryScope=${response.hasCountryScope} fallbackScopesAllowed=${response.fallbackScopesAllowed} count=${response.results.size} sample=${response.results.take(5).joinToString { it.query }}",
        )

        // Exact country scope is demanded only when a country was requested and the server did not
        // explicitly allow fallback scopes; a null flag counts as not allowed.
        val requiresExactCountryContext = normalizedCountryContext != null && response.fallbackScopesAllowed != true
        // Any one signal is enough: the explicit flag, a "country" entry in scopes, or any result
        // scoped "country", all compared case-insensitively.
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

        // Queries are trimmed before deduplication, so " Jazz" and "jazz" collapse to "Jazz",
        // whichever comes first. Blank queries are dropped before the limit counts.
        return scoped
            .asSequence()
            .map { it.query.trim() }
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase(Locale.ROOT) }
            .take(safeLimit)
            .toList()
    }

}
