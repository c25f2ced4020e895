/*
 * Maps any language tag to the language code used for localization requests. The tag is trimmed
 * and lowercased, and only the part before the first hyphen or underscore is kept. Old Java codes
 * are then replaced by their current forms, and any code outside the supported set becomes "en",
 * as does a blank or null tag.
 */
package com.garrorel.pcradio.domain.localization

import java.util.Locale

class ResolveLocalizationRequestTagUseCase {
    operator fun invoke(languageTag: String?): String {
        val normalizedTag = languageTag?.trim()?.lowercase(Locale.US).orEmpty()
        if (normalizedTag.isBlank()) return FALLBACK_LANGUAGE_TAG

        // Region and script are dropped, so "pt-BR" and "pt_PT" both yield "pt".
        val baseLanguage = normalizedTag
            .split('-', '_')
            .firstOrNull()
            .orEmpty()

        // Example: "in_ID" splits to "in", which maps to "id", a supported code. "iw-IL" maps to
        // "he", which is unsupported, so the result is "en".
        val normalizedLanguage = LEGACY_LANGUAGE_TAGS[baseLanguage] ?: baseLanguage
        return normalizedLanguage.takeIf { it in SUPPORTED_LANGUAGE_TAGS } ?: FALLBACK_LANGUAGE_TAG
    }

    private companion object {
        const val FALLBACK_LANGUAGE_TAG = "en"

        val LEGACY_LANGUAGE_TAGS = mapOf(
            "in" to "id",
            "iw" to "he",
            "ji" to "yi",
        )

        val SUPPORTED_LANGUAGE_TAGS = setOf(
            "en",
            "es",
            "de",
            "fr",
            "pt",
            "ru",
            "be",
            "bg",
            "cs",
            "da",
            "el",
            "hr",
            "id",
            "it",
            "hu",
            "ms",
            "nl",
            "pl",
            "ro",
            "sr",
            "sk",
            "th",
            "tr",
            "uk",
        )
    }
}
