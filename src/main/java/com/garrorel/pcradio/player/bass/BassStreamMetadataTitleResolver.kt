/*
 * Picks one display title from a BASS tag snapshot, trying SHOUTcast metadata, then OGG artist and
 * title tags, then HLS segment info, and returning the first that is non-blank after normalize.
 */
package com.garrorel.pcradio.player.bass

/**
 * BASS-специфический resolver, который приводит SHOUTcast/OGG/HLS metadata к единому display title.
 * Мы нормализуем whitespace и выбираем только один источник текста для stream-title backend path.
 */
object BassStreamMetadataTitleResolver {
    private val whitespaceRegex = Regex("\\s+")
    private val streamTitleRegex = Regex("""(?i)StreamTitle='([^']*)'""")

    fun resolve(tags: BassStreamTagSnapshot): String? {
        return resolveShoutcastTitle(tags.shoutcastMetadata)
            ?: resolveOggTitle(tags.oggTags)
            ?: resolveHlsTitle(tags.hlsSegmentInfo)
    }

    /**
     * StreamTitle='' matches with an empty group, which normalizes to null, so the resolver moves
     * on to OGG instead of falling back to the raw metadata.
     */
    private fun resolveShoutcastTitle(shoutcastMetadata: String?): String? {
        val metadata = shoutcastMetadata?.trim().orEmpty()
        if (metadata.isEmpty()) return null

        // Без StreamTitle='...' используется вся строка metadata
        return (streamTitleRegex.find(metadata)
            ?.groupValues
            ?.getOrNull(1)
            ?: metadata)
            .normalize()
    }

    private fun resolveOggTitle(oggTags: List<String>): String? {
        var artist: String? = null
        var title: String? = null

        oggTags.forEach { rawTag ->
            when {
                rawTag.startsWith("artist=", ignoreCase = true) -> artist = rawTag.substringAfter("=")
                rawTag.startsWith("title=", ignoreCase = true) -> title = rawTag.substringAfter("=")
            }
        }

        // An artist without a title yields null; when a tag repeats, the last one wins because
        // each match overwrites the variable.
        val normalizedTitle = title.normalize() ?: return null
        val normalizedArtist = artist.normalize()
        return if (normalizedArtist.isNullOrBlank()) {
            normalizedTitle
        } else {
            "$normalizedArtist - $normalizedTitle"
        }
    }

    private fun resolveHlsTitle(hlsSegmentInfo: String?): String? {
        val info = hlsSegmentInfo?.trim().orEmpty()
        if (info.isEmpty()) return null

        // Takes the text after the first comma, or the whole string when there is none:
        // "10.0,Artist - Song" gives "Artist - Song".
        val title = info
            .substringAfter(",", info)
            .normalize()

        return title
    }

    /**
     * Turns NUL characters into spaces, collapses each whitespace run to one space and trims, so "
     * a\n\tb " becomes "a b"; null or all-blank input gives null.
     */
    fun String?.normalize(): String? {
        val cleaned = this
            ?.replace('\u0000', ' ')
            ?.replace(whitespaceRegex, " ")
            ?.trim()
            .orEmpty()

        return cleaned.takeIf { it.isNotEmpty() }
    }
}
