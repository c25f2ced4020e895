package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.CountryByIpResponse
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.CountriesResponse
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import retrofit2.HttpException

// Country lookups repeat a request in English when the localized response lacks names.
class StationRepository(
    private val api: PCRadioApi,
    private val availabilityCountryUpdater: (countryCode: String?, fingerprint: String?) -> Unit = { _, _ -> },
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase =
        ResolveLanguageRequestFallbackUseCase(),
) : LocationRepository {
    private sealed interface AlbumArtRequestScope {
        data class ByAuthor(
            val value: String,
        ) : AlbumArtRequestScope

        data class ByCountry(
            val value: String,
        ) : AlbumArtRequestScope

        object Global : AlbumArtRequestScope
    }

    suspend fun getCountries(
        limit: Int? = null,
        offset: Int? = null,
        locale: String? = null,
        title: String? = null,
        letter: Int? = null,
    ): CountriesResponse {
        // Resolved once, so the request and the fallback check both use the same tag.
        val resolvedLocale = resolveLocalizationTag(locale)
        val response =
            api
                .getCountries(
                    limit = limit,
                    offset = offset,
                    locale = resolvedLocale,
                    title = title,
                    letter = letter,
                ).let { countries ->
                    countries.copy(results = countries.results.map { withNormalizedFlagUrl(it) })
                }
        // The English page replaces the localized one entirely, with the same filters, limit and
        // offset, so paging stays aligned. Its flags are normalized separately because the mapping
        // above only covered the first response.
        if (shouldFallbackToEnglish(resolvedLocale, response.results.map { it.name })) {
            val fallbackResponse =
                api.getCountries(
                    limit = limit,
                    offset = offset,
                    locale = "en",
                    title = title,
                    letter = letter,
                )
            return fallbackResponse.copy(
                results = fallbackResponse.results.map { withNormalizedFlagUrl(it) },
            )
        }
        return response
    }

    suspend fun getCountriesByContinent(
        continentId: Int,
        limit: Int? = null,
        offset: Int? = null,
        locale: String? = null,
        title: String? = null,
    ): CountriesResponse {
        val resolvedLocale = resolveLocalizationTag(locale)
        val response =
            api
                .getCountriesByContinent(
                    continentId = continentId,
                    locale = resolvedLocale,
                    title = title,
                    limit = limit,
                    offset = offset,
                ).let { countries ->
                    countries.copy(results = countries.results.map { withNormalizedFlagUrl(it) })
                }
        // Same English fallback as getCountries, limited to one continent.
        if (shouldFallbackToEnglish(resolvedLocale, response.results.map { it.name })) {
            val fallbackResponse =
                api.getCountriesByContinent(
                    continentId = continentId,
                    locale = "en",
                    title = title,
                    limit = limit,
                    offset = offset,
                )
            return fallbackResponse.copy(
                results = fallbackResponse.results.map { withNormalizedFlagUrl(it) },
            )
        }
        return response
    }

    suspend fun getCountryByIp(
        ip: String,
        locale: String? = null,
    ): CountryByIpResponse {
        val resolvedLocale = resolveLocalizationTag(locale)
        val response =
            api.getCountryByIp(
                ip = ip,
                locale = resolvedLocale,
            )
        val normalizedResponse =
            response.copy(flag_url = normalizeCountryFlagUrl(response.flag_url))
        // The updater runs before the language check, so when an English retry follows it is
        // called a second time with that response's code and fingerprint, and the later call is
        // the last one made.
        availabilityCountryUpdater(
            normalizeCountryCode(normalizedResponse.abbr),
            normalizedResponse.ip_fingerprint,
        )
        // Only the name of the first response is checked; flag normalization leaves it unchanged.
        if (shouldFallbackToEnglish(resolvedLocale, response.name)) {
            val fallbackResponse =
                api.getCountryByIp(
                    ip = ip,
                    locale = "en",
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
                    locale = resolvedLocale,
                )
            }.recoverCatching { throwable ->
                val httpException = throwable as? HttpException ?: throw throwable
                // A null fallback for this status rethrows the original HTTP error. Non-HTTP
                // failures were already rethrown unchanged on the line above.
                val retryLocale = resolveLanguageRequestFallbackUseCase(resolvedLocale, httpException.code()) ?: throw httpException
                api.getCountryDetails(
                    id = id,
                    locale = retryLocale,
                )
            }.getOrThrow()
                .let { withNormalizedFlagUrl(it) }
        // This check compares against the requested tag even when the retry used another language.
        // The English request here has no error retry, so its failure propagates.
        if (shouldFallbackToEnglish(resolvedLocale, response.name)) {
            return withNormalizedFlagUrl(
                api.getCountryDetails(
                    id = id,
                    locale = "en",
                ),
            )
        }
        return response
    }

}
