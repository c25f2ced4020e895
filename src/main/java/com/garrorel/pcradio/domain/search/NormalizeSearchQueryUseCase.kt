/*
 * Cleans a search query by keeping only letters, digits, whitespace and a few listed symbols, and
 * drops every other character.
 */
package com.garrorel.pcradio.domain.search

class NormalizeSearchQueryUseCase {
    private val allowedSymbols = setOf('-', '\'', '.', ',', '&', '+', '/', ':')

    fun normalize(query: String): String {
        val source = query.trim()
        if (source.isEmpty()) return ""

        val normalized = buildString {
            source.forEach { char ->
                when {
                    char.isLetterOrDigit() -> append(char)
                    char.isWhitespace() -> append(char)
                    allowedSymbols.contains(char) -> append(char)
                }
            }
        }
        // Trims again because a dropped leading symbol can expose a space: "~ jazz" yields "jazz".
        return normalized.trim()
    }
}
