/*
 * Decides whether a failed localized request should be retried in English. It returns "en" only
 * for status 400 or 404, and only when the requested tag is not blank and not already English;
 * otherwise it returns null.
 */
package com.garrorel.pcradio.domain.localization

import java.util.Locale

class ResolveLanguageRequestFallbackUseCase {
    operator fun invoke(languageTag: String?, statusCode: Int): String? {
        val normalizedTag = languageTag?.trim()?.lowercase(Locale.US).orEmpty()
        // The check ignores case, so " EN " counts as English and gets no retry.
        if (normalizedTag.isBlank() || normalizedTag == FALLBACK_LANGUAGE_TAG) {
            return null
        }

        return FALLBACK_LANGUAGE_TAG.takeIf { statusCode in FALLBACK_STATUS_CODES }
    }

    private companion object {
        const val FALLBACK_LANGUAGE_TAG = "en"
        val FALLBACK_STATUS_CODES = setOf(400, 404)
    }
}
