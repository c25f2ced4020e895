/*
 * Builds a logo URL from a raw value and a base URL. Blank input gives null, and http links are
 * upgraded to https. Protocol-relative links get https prepended. Root-relative and bare paths are
 * joined onto the base. Absolute results on LEGACY_CDN_HOST under MEDIA_PATH_PREFIX are then moved
 * onto the base.
 */
package com.garrorel.pcradio.domain.station

import java.net.URI

class NormalizeStationLogoUrlUseCase {
    operator fun invoke(rawUrl: String?, baseUrl: String): String? {
        val normalizedInput = rawUrl?.trim().orEmpty()
        if (normalizedInput.isBlank()) return null

        return when {
            normalizedInput.startsWith(SCHEME_HTTPS, ignoreCase = true) -> {
                normalizeLegacyMediaUrl(normalizedInput, baseUrl)
            }

            normalizedInput.startsWith(SCHEME_HTTP, ignoreCase = true) -> {
                val secureUrl = SCHEME_HTTPS + normalizedInput.substringAfter("://")
                normalizeLegacyMediaUrl(secureUrl, baseUrl)
            }

            normalizedInput.startsWith("//") -> {
                val protocolRelative = "https:$normalizedInput"
                normalizeLegacyMediaUrl(protocolRelative, baseUrl)
            }

            normalizedInput.startsWith("/") -> {
                // Trailing slashes are stripped from the base so that "/logo.png" joins without a
                // double slash. A blank base returns the input unchanged.
                val base = baseUrl.trimEnd('/')
                if (base.isBlank()) normalizedInput else "$base$normalizedInput"
            }

            else -> {
                val base = baseUrl.trimEnd('/')
                if (base.isBlank()) normalizedInput else "$base/$normalizedInput"
            }
        }
    }

    // Media links on the legacy host are rewritten onto the given base URL, keeping path and query.
    private fun normalizeLegacyMediaUrl(url: String, baseUrl: String): String {
        val base = baseUrl.trimEnd('/')
        if (base.isBlank()) return url

        // Malformed text, a missing host, or a host or path that does not match leaves the URL
        // unchanged.
        val uri = runCatching { URI.create(url) }.getOrNull() ?: return url
        val host = uri.host ?: return url
        if (!host.equals(LEGACY_CDN_HOST, ignoreCase = true)) return url

        val path = uri.rawPath ?: ""
        if (!path.startsWith(MEDIA_PATH_PREFIX)) return url

        val query = uri.rawQuery?.let { "?$it" }.orEmpty()
        return "$base$path$query"
    }

    companion object {
        private const val SCHEME_HTTPS: String = "https://"
        private const val SCHEME_HTTP: String = "http://"
        private const val LEGACY_CDN_HOST: String = "media-host.example"
        private const val MEDIA_PATH_PREFIX: String = "/media/"
    }
}
