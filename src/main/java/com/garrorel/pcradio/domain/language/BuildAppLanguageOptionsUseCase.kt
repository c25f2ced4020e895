/*
 * Turns raw language tags into an alphabetized list of selectable options. Each tag is trimmed,
 * underscores become hyphens, the en-XA and ar-XB tags are dropped, and the rest are normalized
 * through Locale. A regional tag then collapses to its base language when that base also appears
 * in the input, except for es-419. English is always added, the set removes duplicates, and
 * options are sorted by lowercase display name.
 */
package com.garrorel.pcradio.domain.language

import java.util.Locale

class BuildAppLanguageOptionsUseCase {
    operator fun invoke(languageTags: List<String>): List<AppLanguageOption> {
        val rawTags = languageTags
            .mapNotNull { tag ->
                normalizeTag(tag)
            }

        // Holds every normalized input tag; it is used only to check whether a tag's base language
        // was also listed.
        val baseTags = rawTags.toSet()
        val distinctTags = rawTags
            .mapNotNull { tag ->
                collapseToBaseTag(tag, baseTags)
            }
            .toMutableSet()

        distinctTags += FALLBACK_LANGUAGE_TAG

        return distinctTags
            .map(::buildOption)
            .sortedBy { it.displayName.lowercase() }
    }

    private fun normalizeTag(tag: String): String? {
        val raw = tag.trim()
        if (raw.isBlank()) return null
        val cleaned = raw.replace('_', '-')
        if (isPseudoLocale(cleaned)) return null
        val normalized = Locale.forLanguageTag(cleaned).toLanguageTag()
        // Locale returns "und" for an undetermined language, so such tags are skipped.
        return normalized.takeIf { it.isNotBlank() && it != "und" }
    }

    private fun collapseToBaseTag(tag: String, baseTags: Set<String>): String? {
        val locale = Locale.forLanguageTag(tag)
        if (locale.language.isBlank()) return null
        if (shouldKeepRegionSpecificTag(tag)) {
            return tag
        }
        val base = buildBaseTag(locale)
        // Example: with input ["fr", "fr-CA"], "fr-CA" collapses to "fr"; with only "pt-BR", it
        // stays "pt-BR".
        return base.takeIf { it != tag && it in baseTags } ?: tag
    }

    private fun shouldKeepRegionSpecificTag(tag: String): Boolean {
        return NON_COLLAPSIBLE_LANGUAGE_TAGS.any { it.equals(tag, ignoreCase = true) }
    }

    private fun buildBaseTag(locale: Locale): String {
        return if (locale.script.isNullOrBlank()) {
            locale.language
        } else {
            "${locale.language}-${locale.script}"
        }
    }

    private fun buildOption(tag: String): AppLanguageOption {
        val locale = Locale.forLanguageTag(tag)
        // Names each language in itself ("de" gives "Deutsch"), falling back to the tag when
        // blank.
        val displayName = locale.getDisplayName(locale).ifBlank { tag }
        return AppLanguageOption(
            languageTag = tag,
            displayName = displayName,
        )
    }

    private fun isPseudoLocale(tag: String): Boolean {
        return tag.equals("en-XA", ignoreCase = true) ||
            tag.equals("ar-XB", ignoreCase = true)
    }

    private companion object {
        const val FALLBACK_LANGUAGE_TAG = "en"

        val NON_COLLAPSIBLE_LANGUAGE_TAGS = setOf(
            "es-419",
        )
    }
}
