/*
 * Checks a user-entered station URL and returns it in normalized ASCII form, or null when it is
 * rejected.
 */
package com.garrorel.pcradio.domain.userstations

import java.net.URI
import java.util.Locale

object UserStationUrlPolicy {
    private val UnsafeUrlCharacters = Regex("[\\p{Cntrl}\\s]")

    fun normalizeHttpUrlOrNull(
        rawValue: String,
        allowEmptyAsNull: Boolean
    ): String? {
        val trimmed = rawValue.trim()
        if (trimmed.isEmpty()) {
            // Blank input is the only case that can return an empty string, and only when
            // allowEmptyAsNull is false.
            return if (allowEmptyAsNull) null else ""
        }
        // Whitespace or a control character inside the value rejects it instead of being
        // percent-encoded.
        if (UnsafeUrlCharacters.containsMatchIn(trimmed)) return null

        // Syntax that URI cannot parse is caught and treated as a rejection.
        val uri = runCatching { URI(trimmed) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
        if (scheme != "http" && scheme != "https") return null
        // The URL must have a host, and embedded user:password credentials are refused.
        if (uri.rawAuthority.isNullOrBlank() || uri.host.isNullOrBlank()) return null
        if (!uri.rawUserInfo.isNullOrBlank()) return null

        return uri.normalize().toASCIIString()
    }
}
