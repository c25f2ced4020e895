/*
 * OkHttp interceptor that appends an availability_country query parameter to content API requests,
 * using the code from the supplied provider. The request passes through unchanged when its path is
 * outside the content prefixes, when it already carries the parameter, or when the provider's
 * value fails normalizeCountryCode. Search requests also log the injected code and any
 * country_context parameter.
 */
package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.util.AppLog
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ContentAvailabilityCountryInterceptor(
    private val countryCodeProvider: () -> String?
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // A caller-supplied availability_country always wins, so the interceptor never overrides
        // it or adds a duplicate.
        if (
            !shouldApply(url) ||
            url.queryParameter(AVAILABILITY_COUNTRY_QUERY_KEY) != null
        ) {
            return chain.proceed(request)
        }

        // The provider is called on every request, so a newly stored country applies from the next
        // call. For example, " us " is sent as US, while "USA" means nothing is added.
        val countryCode = normalizeCountryCode(countryCodeProvider()) ?: return chain.proceed(request)
        if (url.encodedPath.startsWith(SEARCH_PATH_PREFIX)) {
            AppLog.d(
                "RS_SEARCH_TRENDING",
                "interceptor inject availability_country=$countryCode path=${url.encodedPath} country_context=${url.queryParameter(AVAILABILITY_COUNTRY_CONTEXT_QUERY_KEY)}"
            )
        }
        // The existing query parameters are kept, and the new one is appended.
        val updatedUrl = url.newBuilder()
            .addQueryParameter(AVAILABILITY_COUNTRY_QUERY_KEY, countryCode)
            .build()
        return chain.proceed(
            request.newBuilder()
                .url(updatedUrl)
                .build()
        )
    }

    /**
     * Paths must start with /api/app/ and with one of the content prefixes, and must not fall
     * under the auth, promos or countries/by_ip prefixes. For example, /api/app/countries/by_ip/
     * matches the countries prefix but is still excluded. The stations/by_ids check is an exact
     * match, so /api/app/stations/by_ids/ is skipped while a longer path under it still gets the
     * parameter.
     */
    private fun shouldApply(url: HttpUrl): Boolean {
        val path = url.encodedPath
        return path.startsWith(APP_PATH_PREFIX) &&
            !path.startsWith(AUTH_PATH_PREFIX) &&
            !path.startsWith(PROMOS_PATH_PREFIX) &&
            !path.startsWith(COUNTRIES_BY_IP_PATH_PREFIX) &&
            path != STATIONS_BY_IDS_PATH &&
            CONTENT_PATH_PREFIXES.any(path::startsWith)
    }

    companion object {
        private const val AVAILABILITY_COUNTRY_QUERY_KEY = "availability_country"
        private const val AVAILABILITY_COUNTRY_CONTEXT_QUERY_KEY = "country_context"
        private const val APP_PATH_PREFIX = "/api/app/"
        private const val AUTH_PATH_PREFIX = "/api/app/auth/"
        private const val PROMOS_PATH_PREFIX = "/api/app/promos/"
        private const val COUNTRIES_BY_IP_PATH_PREFIX = "/api/app/countries/by_ip/"
        private const val STATIONS_BY_IDS_PATH = "/api/app/stations/by_ids/"
        private const val SEARCH_PATH_PREFIX = "/api/app/search/"

        /**
         * "/api/app/proxy_" has no trailing slash, so it matches any path that begins with that
         * text.
         */
        private val CONTENT_PATH_PREFIXES = setOf(
            "/api/app/stations/",
            "/api/app/genres/",
            "/api/app/subgenres/",
            "/api/app/countries/",
            "/api/app/continents/",
            "/api/app/regions/",
            "/api/app/cities/",
            "/api/app/languages/",
            "/api/app/search/",
            "/api/app/station-topics/",
            "/api/app/home/",
            "/api/app/stream_links/",
            "/api/app/engagement/event/",
            "/api/app/proxy_"
        )
    }
}
