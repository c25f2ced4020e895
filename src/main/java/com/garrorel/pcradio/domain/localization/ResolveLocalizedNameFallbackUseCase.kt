/*
 * Reports whether localized names need a fallback. It returns true only when the list is not
 * empty, the tag is neither blank, "ru" nor "en", and at least one name contains a Cyrillic
 * character.
 */
package com.garrorel.pcradio.domain.localization

import java.util.Locale

class ResolveLocalizedNameFallbackUseCase {
    operator fun invoke(languageTag: String?, names: List<String>): Boolean {
        if (names.isEmpty()) return false

        val normalizedTag = languageTag?.trim()?.lowercase(Locale.US).orEmpty()
        if (normalizedTag.isBlank() || normalizedTag == "ru" || normalizedTag == "en") {
            return false
        }

        return names.any(::containsCyrillic)
    }

    private fun containsCyrillic(text: String): Boolean {
        // Checks only the basic Cyrillic block, U+0400 to U+04FF.
        return text.any { character -> character.code in 0x0400..0x04FF }
    }
}
