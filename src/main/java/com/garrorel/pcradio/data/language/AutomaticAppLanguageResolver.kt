/*
 * Picks the first supported tag that matches the system locales in their preference order. Each
 * system locale is tried from most to least specific form, and the fallback is used when nothing
 * matches.
 */
package com.garrorel.pcradio.data.language

import java.util.Locale

class AutomaticAppLanguageResolver {

    fun resolveSupportedTag(
        supportedTags: Set<String>,
        systemLocaleTags: List<String>,
        fallbackTag: String
    ): String {
        // Example: supported {"en","pt"} and system ["pt-BR","en-US"] gives candidates
        // "pt-BR","pt", so the result is "pt", not "en".
        return systemLocaleTags.firstNotNullOfOrNull { systemTag ->
            val locale = Locale.forLanguageTag(systemTag)
            buildCandidates(locale).firstOrNull { candidate ->
                candidate in supportedTags
            }
        } ?: fallbackTag
    }

    // Full tag first, then language-script, then the bare language.
    private fun buildCandidates(locale: Locale): List<String> {
        val language = locale.language
        // A locale without a language, such as "und", contributes no candidates.
        if (language.isBlank()) return emptyList()
        return buildList {
            locale.toLanguageTag().takeIf(String::isNotBlank)?.let { add(it) }
            if (locale.script?.isNotBlank() == true) {
                add("$language-${locale.script}")
            }
            add(language)
        }.distinct()
    }
}
