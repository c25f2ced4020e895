/*
 * Turns a bare package name or an https Play Store details link into a package name, returning
 * null for anything else. Text that already matches ANDROID_PACKAGE_NAME is returned as is;
 * otherwise the scheme, host and path must match exactly, and the name is read from the query.
 */
package com.garrorel.pcradio.domain.promo

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class ExtractGooglePlayPackageNameUseCase {

    // Accepts either a bare package name or an https Play Store details link.
    operator fun invoke(raw: String?): String? {
        val link = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        if (link.matches(ANDROID_PACKAGE_NAME)) return link
        // A malformed URI yields null instead of throwing.
        val uri = runCatching { URI(link) }.getOrNull() ?: return null
        if (!"https".equals(uri.scheme, ignoreCase = true)) return null
        if (!"play.google.com".equals(uri.host, ignoreCase = true)) return null
        if (uri.path != "/store/apps/details") return null

        val query = uri.rawQuery ?: return null
        return query.split(*charArrayOf())
            .mapNotNull { part ->
                val pair = part.split(*charArrayOf(), limit = 2)
                if (pair.size != 2 || pair[0] != "") return@mapNotNull null
                runCatching {
                    // A part that fails to decode is dropped. The first decoded value is trimmed
                    // and must still match the pattern, so decoding cannot let an invalid name
                    // through.
                    URLDecoder.decode(pair[1], StandardCharsets.UTF_8.name())
                }.getOrNull()
            }
            .firstOrNull()
            ?.trim()
            ?.takeIf { it.matches(ANDROID_PACKAGE_NAME) }
    }

    companion object {
        @JvmField
        val ANDROID_PACKAGE_NAME = Regex("")
    }
}
