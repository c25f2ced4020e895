/*
 * Adds a `lang` query parameter to requests for a fixed set of app API paths, using the tag
 * resolved from `languageTagProvider`. Requests to other paths, or requests that already carry
 * `lang`, are forwarded unchanged.
 */
package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.domain.localization.ResolveLocalizationRequestTagUseCase
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the app-selected catalog language without replacing an explicit lang query value. */
class LanguageQueryInterceptor(
    private val languageTagProvider: () -> String?,
) : Interceptor {
    private val resolveLocalizationRequestTag = ResolveLocalizationRequestTagUseCase()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // A caller-supplied `lang` wins, so the parameter is never duplicated or overwritten.
        if (!shouldApply(url) || url.queryParameter("lang") != null) {
            return chain.proceed(request)
        }

        // The provider is queried on every request, so a language change applies to the next
        // matching call.
        val language = resolveLocalizationRequestTag(languageTagProvider())
        val languageUrl = url.newBuilder()
            .addQueryParameter("lang", language)
            .build()
        return chain.proceed(request.newBuilder().url(languageUrl).build())
    }

    private fun shouldApply(url: HttpUrl): Boolean {
        val path = url.encodedPath
        // Substring match on the encoded path, so a longer path such as `/api/app/regions/5` also
        // gets the parameter.
        return TARGET_PATHS.any(path::contains)
    }

    private companion object {
        val TARGET_PATHS = setOf(
            "/api/app/promos",
            "/api/app/regions",
            "/api/app/cities",
            "/api/app/stations/search",
        )
    }
}
