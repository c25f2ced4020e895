/*
 * Turns typed preset names into a restricted, length-limited form. sanitizeDraft keeps letters,
 * digits and the listed symbols, maps whitespace to single spaces and trims. normalizeForStorage
 * and buildFieldState build on it, and appendSuffix fits a suffix by cutting the base name first.
 * No state is kept between calls.
 */
package com.garrorel.pcradio.ui.screens.equalizer

val EqualizerPresetAllowedSymbols: Set<Char> = setOf('-', '_', '\'', '.', ',', '&', '+', '/', ':', '(', ')')

val EqualizerPresetWhitespaceRegex = Regex("\\s+")

object EqualizerPresetNamePolicy {
    // Example: "  My\tMix!!  " drops the "!" characters, collapses the spaces and trims to "My
    // Mix". The trimEnd after take removes a space left by the cut, so "ab cd" with limit 3 gives
    // "ab".
    fun sanitizeDraft(input: String, maxLength: Int = 40): String {
        if (maxLength <= 0) return ""

        return input.asSequence()
            .mapNotNull { ch ->
                when {
                    ch.isLetterOrDigit() -> ch
                    ch in EqualizerPresetAllowedSymbols -> ch
                    ch.isWhitespace() -> ' '
                    else -> null
                }
            }
            .joinToString("")
            .replace(EqualizerPresetWhitespaceRegex, " ")
            .trim()
            .take(maxLength)
            .trimEnd()
    }

    fun normalizeForStorage(
        input: String,
        maxLength: Int = 40
    ): String = sanitizeDraft(input, maxLength).trim()

    fun appendSuffix(
        baseName: String,
        suffix: String,
        maxLength: Int = 40
    ): String {
        if (maxLength <= 0) return ""

        // Unlike sanitizeDraft, the suffix is not trimmed, so a leading space survives as a
        // separator.
        val sanitizedSuffix = suffix.asSequence()
            .mapNotNull { ch ->
                when {
                    ch.isLetterOrDigit() -> ch
                    ch in EqualizerPresetAllowedSymbols -> ch
                    ch.isWhitespace() -> ' '
                    else -> null
                }
            }
            .joinToString("")
            .replace(EqualizerPresetWhitespaceRegex, " ")
            .take(maxLength)

        if (sanitizedSuffix.isBlank()) {
            return normalizeForStorage(baseName, maxLength)
        }

        // Shorten the base name so the suffix still fits within maxLength
        val maxBaseLength = (maxLength - sanitizedSuffix.length).coerceAtLeast(0)
        // Example: base "Rock Classic", suffix " (2)", limit 10: the suffix takes 4 characters, so
        // the base is cut to "Rock C", giving "Rock C (2)".
        val normalizedBase = normalizeForStorage(
            input = baseName,
            maxLength = maxBaseLength
        ).trimEnd()

        return (normalizedBase + sanitizedSuffix)
            .take(maxLength)
            .trim()
    }

    fun buildFieldState(
        input: String,
        maxLength: Int = 40
    ): EqualizerPresetNameFieldState {
        val draft = sanitizeDraft(input, maxLength)
        val normalized = normalizeForStorage(draft, maxLength)
        // isValid is false when nothing survives cleaning, e.g. input "!!!" yields "".
        return EqualizerPresetNameFieldState(
            draft = draft,
            normalized = normalized,
            isValid = normalized.isNotBlank(),
            maxLength = maxLength
        )
    }
}
