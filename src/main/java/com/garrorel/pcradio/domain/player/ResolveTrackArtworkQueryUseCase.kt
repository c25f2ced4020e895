/*
 * Reduces raw metadata to "artist - track", or returns null when no spaced dash separates two
 * non-blank parts.
 */
package com.garrorel.pcradio.domain.player

class ResolveTrackArtworkQueryUseCase {

    operator fun invoke(rawMetadata: String): String? {
        val normalized = rawMetadata.trim()
        if (normalized.isBlank()) return null

        // For "A  -  B" the match spans all the spaces, giving "A" and "B", which are rejoined
        // with a single-spaced dash.
        val separatorMatch = Regex("""\s+-\s+""").find(normalized) ?: return null
        val separatorStart = separatorMatch.range.first
        val separatorLength = separatorMatch.value.length
        if (separatorStart <= 0 || separatorStart >= normalized.length - separatorLength) return null

        val artist = normalized.substring(0, separatorStart).trim()
        val track = normalized.substring(separatorStart + separatorLength).trim()
        if (artist.isBlank() || track.isBlank()) return null

        return "$artist - $track"
    }
}
