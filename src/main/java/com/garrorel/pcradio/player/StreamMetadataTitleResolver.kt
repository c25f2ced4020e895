/*
 * Extracts a displayable track title from a Media3 Metadata bundle that may mix ICY info, ID3 text
 * frames and comment frames. resolve scans every entry and sorts candidates into separate slots.
 * It then picks an ICY title first, else a combined artist and title, else a generic title. Every
 * text goes through normalizeMetadataText, which replaces NUL characters, unwraps a
 * StreamTitle='...' wrapper and collapses whitespace runs to single spaces.
 */
package com.garrorel.pcradio.player

import androidx.media3.common.Metadata
import androidx.media3.extractor.metadata.icy.IcyInfo
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame

import java.util.Locale

internal object StreamMetadataTitleResolver {
    private val whitespaceRegex = Regex("\\s+")
    /**
     * Case-insensitive, and it captures the text between the quotes. For example,
     * "StreamTitle='Song A';" yields Song A.
     */
    private val streamTitleRegex = Regex("(?i)StreamTitle='([^']*)'")

    fun resolve(metadata: Metadata): String? {
        var icyTitle: String? = null
        var streamTitle: String? = null
        var genericTitle: String? = null
        var artist: String? = null

        // Later entries overwrite earlier ones for the ICY, title and artist slots. TIT1, TIT3 and
        // unmatched TXXX frames keep only the first generic value, while a comment frame
        // overwrites any generic value.
        for (index in 0 until metadata.length()) {
            when (val entry = metadata[index]) {
                is IcyInfo -> normalizeMetadataText(entry.title)?.let { icyTitle = it }
                is TextInformationFrame -> {
                    // A frame whose values are all blank after normalization is skipped entirely.
                    val value = firstMetadataValue(entry.values) ?: continue
                    when (entry.id) {
                        "TIT2", "TT2" -> streamTitle = value
                        "TIT1", "TIT3" -> if (genericTitle == null) genericTitle = value
                        "TPE1", "TP1" -> artist = value
                        "TXXX", "TXX" -> {
                            when {
                                isTrackTitleDescription(entry.description) -> streamTitle = value
                                isTrackArtistDescription(entry.description) -> artist = value
                                genericTitle == null -> genericTitle = value
                            }
                        }
                    }
                }
                is CommentFrame -> normalizeMetadataText(entry.text)?.let { genericTitle = it }
            }
        }

        // A title without an artist still wins over the generic slot. An artist without a title is
        // dropped.
        return icyTitle ?: combineArtistAndTitle(artist, streamTitle) ?: genericTitle
    }

    private fun combineArtistAndTitle(artist: String?, title: String?): String? {
        val normalizedTitle = normalizeMetadataText(title) ?: return null
        val normalizedArtist = normalizeMetadataText(artist)
        // The artist is not prepended when the title already contains " - " or starts with the
        // artist and a space. For example, artist Foo and title Bar give "Foo - Bar", but title
        // "foo Bar" stays as it is.
        if (
            normalizedArtist.isNullOrEmpty() ||
            normalizedTitle.contains(" - ") ||
            normalizedTitle.startsWith("$normalizedArtist ", ignoreCase = true)
        ) {
            return normalizedTitle
        }
        return "$normalizedArtist - $normalizedTitle"
    }

    private fun firstMetadataValue(values: List<String>): String? {
        for (value in values) {
            normalizeMetadataText(value)?.let { return it }
        }
        return null
    }

    private fun isTrackTitleDescription(description: String?): Boolean {
        val normalized = description?.trim()?.lowercase(Locale.ROOT) ?: return false
        return normalized == "title" ||
            normalized == "streamtitle" ||
            normalized == "stream_title" ||
            normalized == "track" ||
            normalized == "song"
    }

    private fun isTrackArtistDescription(description: String?): Boolean {
        val normalized = description?.trim()?.lowercase(Locale.ROOT) ?: return false
        return normalized == "artist" ||
            normalized == "streamartist" ||
            normalized == "stream_artist"
    }

    private fun normalizeMetadataText(text: String?): String? {
        val normalized = text
            ?.replace('\u0000', ' ')
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: return null
        // If the captured StreamTitle text is blank, the whole normalized text is kept instead.
        val streamTitle = streamTitleRegex.find(normalized)
            ?.groupValues
            ?.getOrNull(1)
            ?.takeUnless { it.isBlank() }
            ?: normalized
        return streamTitle
            .replace(whitespaceRegex, " ")
            .trim()
            .takeIf { it.isNotEmpty() }
    }
}
