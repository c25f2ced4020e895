/*
 * Finds which current station a migrated legacy favorite corresponds to, comparing normalized
 * names first and using stream URLs only when several stations share the name. It returns null
 * instead of guessing whenever no candidate, or more than one, fits.
 */
package com.garrorel.pcradio.domain.migration

import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.migration.LegacyFavoriteStation
import java.util.Locale

class ResolveLegacyFavoriteStationMatchUseCase {
    operator fun invoke(
        legacyStation: LegacyFavoriteStation,
        candidates: List<StationDto>,
    ): StationDto? {
        val targetName = normalizeName(legacyStation.name)
        // A name made only of punctuation or spaces normalizes to empty, and such a name is never
        // matched.
        if (targetName.isEmpty()) return null

        val sameNameMatches = candidates.filter { normalizeName(it.name) == targetName }
        if (sameNameMatches.size == 1) {
            return sameNameMatches.first()
        }
        if (sameNameMatches.isEmpty()) {
            return null
        }

        // Several stations share the name: only accept a single one that also shares a stream URL.
        val legacyUrls = listOfNotNull(
            normalizeUrl(legacyStation.streamUrl),
            normalizeUrl(legacyStation.streamOriginalUrl),
        ).toSet()
        // Without a usable legacy URL there is nothing to break the tie.
        if (legacyUrls.isEmpty()) return null

        return sameNameMatches
            .filter { candidate -> streamUrls(candidate).any(legacyUrls::contains) }
            .singleOrNull()
    }

    /**
     * Lowercases the text and turns each run of characters that are not letters or digits into one
     * space, so "Radio-Rock  FM!" becomes "radio rock fm".
     */
    internal fun normalizeName(value: String): String = value
        .lowercase(Locale.ROOT)
        .replace(NAME_SEPARATOR_REGEX, " ")
        .trim()
        .replace(MULTIPLE_SPACES_REGEX, " ")

    private fun normalizeUrl(value: String?): String? = value
        ?.trim()
        .orEmpty()
        .ifEmpty { null }
        ?.removeSuffix("/")

    private fun streamUrls(station: StationDto): Set<String> = listOfNotNull(
        normalizeUrl(station.stream_url_1),
        normalizeUrl(station.stream_url_2),
        normalizeUrl(station.stream_url_3),
    ).toSet()

    private companion object {
        val NAME_SEPARATOR_REGEX = Regex("[^\\p{L}\\p{N}]+")
        val MULTIPLE_SPACES_REGEX = Regex("\\s+")
    }
}
