package com.garrorel.pcradio.ui.screens

import androidx.annotation.StringRes
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.model.stationGenreSummary
import java.text.Normalizer
import java.util.Locale

// Top-level helpers of the filtered stations screen that filter location options,
// pick list orderings and modes, and map stations to rows and player state.

internal fun resolveFilteredStationsHeaderMetrics(
    containerWidthPx: Int,
    containerHeightPx: Int
): FilteredStationsHeaderMetrics {
    // Landscape with a short height gets a tighter vertical gap
    val compact = containerWidthPx > containerHeightPx && containerHeightPx < 600
    return FilteredStationsHeaderMetrics(
        verticalGap = if (compact) 6.dp else 8.dp,
        spacing = SearchBarTokens.filterSectionSpacing,
        detailMinHeight = FilteredStationsLocationTokens.rowMinHeight,
    )
}

internal fun resolveLocationSelectionEmptyMessage(
    query: String,
    emptyMessage: String,
    searchEmptyMessage: String,
): String {
    // A query of only whitespace counts as no search and shows the plain empty message.
    return if (query.isBlank()) emptyMessage else searchEmptyMessage
}

internal fun filterLocationOptions(
    options: List<LocationOptionUi>,
    query: String,
): List<LocationOptionUi> {
    val normalizedQuery = normalizeLocationFilterText(query)
    // A query that normalizes to nothing leaves the list unchanged and in its original order,
    // unranked.
    if (normalizedQuery.isEmpty()) {
        return options
    }

    // Each kept option carries a rank: exact match 0, prefix 1, other substring 2. Ties go by
    // match position, then shorter name, then name alphabetically.
    return options.mapNotNull { option ->
        val normalizedName = normalizeLocationFilterText(option.name)

        val match = when {
            normalizedName == normalizedQuery -> LocationOptionMatch(
                priority = 0,
                position = 0,
                nameLength = normalizedName.length,
            )

            normalizedName.startsWith(normalizedQuery) -> LocationOptionMatch(
                priority = 1,
                position = 0,
                nameLength = normalizedName.length,
            )

            else -> {
                val position = normalizedName.indexOf(normalizedQuery)
                if (position >= 0) {
                    LocationOptionMatch(
                        priority = 2,
                        position = position,
                        nameLength = normalizedName.length,
                    )
                } else {
                    null
                }
            }
        }

        match?.let {
            option to it
        }
    }.sortedWith(
        compareBy<Pair<LocationOptionUi, LocationOptionMatch>>(
            { it.second.priority },
            { it.second.position },
            { it.second.nameLength },
            { normalizeLocationFilterText(it.first.name) },
        )
    ).map { it.first }
}

// Strips diacritics and lowercases so that matching ignores accents and case
private fun normalizeLocationFilterText(value: String): String {
    // NFD splits "é" into "e" plus a combining mark, and removing the marks leaves "e".
    // Locale.ROOT keeps lowercasing the same on every device locale.
    return Normalizer.normalize(value, Normalizer.Form.NFD)
        .replace("\\p{Mn}+".toRegex(), "")
        .lowercase(Locale.ROOT)
}

@StringRes
internal fun resolveStationSearchPlaceholderRes(filterType: String): Int = when (filterType) {
    "country" -> R.string.search_station_in_country_placeholder
    "genre" -> R.string.search_station_in_genre_placeholder
    "genre_country" -> R.string.search_station_in_genre_placeholder
    "language" -> R.string.search_station_in_language_placeholder
    else -> R.string.search_stations_placeholder
}

/**
 * These filter types use the "for_you" ordering instead of "rating".
 */
internal fun isSmartStationListFilterType(filterType: String): Boolean {
    return filterType == "all_stations" ||
        filterType == "country" ||
        filterType == "genre" ||
        filterType == "genre_country" ||
        filterType == "language"
}

internal fun resolveDefaultStationListOrdering(
    filterType: String,
    hasSmartPopularity: Boolean,
): String {
    return if (isSmartStationListFilterType(filterType)) {
        "for_you"
    } else {
        "rating"
    }
}

internal fun resolveStationListSortOrderings(
    filterType: String,
    hasSmartPopularity: Boolean,
    hasForYouAnonId: Boolean,
    currentOrdering: String?,
): List<String> {
    val isSmart = isSmartStationListFilterType(filterType)
    // Exactly one of "for_you" or "rating" leads the list, chosen by filter type. "new" and "name"
    // always follow.
    return listOfNotNull(
        "for_you".takeIf { isSmart },
        "rating".takeIf { !isSmart },
        "new",
        "name",
    )
}

internal fun isStationListOrderingActive(
    currentOrdering: String?,
    defaultOrdering: String,
): Boolean {
    // A null ordering counts as the default, so it is never shown as active.
    return currentOrdering != null && currentOrdering != defaultOrdering
}

internal fun normalizeStationListOrderingForFilter(
    filterType: String,
    ordering: String,
): String {
    // "rating" is not offered for smart filter types, so a stored "rating" becomes "for_you". The
    // result then stays within the list from resolveStationListSortOrderings.
    if (isSmartStationListFilterType(filterType) && ordering == "rating") {
        return "for_you"
    }
    return ordering
}

internal fun resolveStationListFilterModes(
    filterType: String,
    hasSmartCountriesPopularity: Boolean,
): List<String> {
    val modes = when (filterType) {
        "genre_country" -> {
            // "genre_country" is already narrowed by both genre and country, so it gets no further
            // modes.
            emptyList()
        }

        "country" -> {
            listOf(
                "genre",
                "language",
                "station",
            )
        }

        "language" -> {
            listOf(
                "country",
                "genre",
                "station",
            )
        }

        "genre" -> {
            listOf(
                "country",
                "language",
                "station",
            )
        }

        "all_stations" -> {
            // With smart country popularity, "all_stations" offers no "station" mode. Otherwise
            // "station" comes first.
            if (hasSmartCountriesPopularity) {
                listOf(
                    "genre",
                    "language",
                )
            } else {
                listOf(
                    "station",
                    "genre",
                    "language",
                )
            }
        }

        else -> {
            listOf(
                "genre",
                "language",
            )
        }
    }
    return modes
}

internal fun resolveDefaultStationListFilterMode(
    filterType: String,
    hasSmartCountriesPopularity: Boolean,
): String {
    // For "all_stations", the default mirrors the first entry of resolveStationListFilterModes.
    return if (filterType == "all_stations" && hasSmartCountriesPopularity) {
        "genre"
    } else if (filterType == "all_stations") {
        "station"
    } else if (filterType == "country") {
        "genre"
    } else if (filterType == "genre") {
        "country"
    } else {
        "genre"
    }
}

internal fun resolveTopBarStationsCount(
    filterType: String,
    filterModeCount: Int,
    filterTypeCount: Int,
): Int {
    // For "language", a positive mode count wins. Otherwise the type count is used when positive
    // or when the mode count is zero. For example, type 0 and mode 12 gives 12, while type 5 and
    // mode 12 gives 5.
    return when {
        filterType == "language" && filterModeCount > 0 -> filterModeCount
        filterTypeCount > 0 || filterModeCount == 0 -> filterTypeCount
        else -> filterModeCount
    }
}

private fun StationDto.toFilteredStationRowUi(): FilteredStationRowUi {
    // The "http" prefix also covers "https". Anything else is treated as a relative path and
    // resolved against the media host.
    val resolvedLogoUrl = if (logo_file_name_url.startsWith("http")) {
        logo_file_name_url
    } else {
        NetworkModule.resolveMediaUrl(logo_file_name_url)
    }

    return FilteredStationRowUi(
        id = id,
        name = name,
        uiModel = StationUi(
            id = id,
            name = name,
            logoUrl = resolvedLogoUrl,
            genre = stationGenreSummary(genres) { it.name },
            currentTrack = stream_url_1,
        ),
        logoUrl = resolvedLogoUrl,
        streamUrl1 = stream_url_1,
        streamUrl2 = stream_url_2,
        streamUrl3 = stream_url_3,
        streamBitrate1Kbps = stream_bitrate_1,
        streamBitrate2Kbps = stream_bitrate_2,
        streamBitrate3Kbps = stream_bitrate_3,
    )
}

private fun FilteredStationRowUi.toPlayerState(bitrateKbps: Int?): StationPlayerState {
    return StationPlayerStateFactory.create(
        stationId = id,
        stationName = name,
        logoUrl = logoUrl,
        streamUrl1 = streamUrl1,
        streamUrl2 = streamUrl2,
        streamUrl3 = streamUrl3,
        streamBitrate1Kbps = streamBitrate1Kbps,
        streamBitrate2Kbps = streamBitrate2Kbps,
        streamBitrate3Kbps = streamBitrate3Kbps,
        currentTrack = "",
        preferredBitrateKbps = bitrateKbps,
    )
}

internal fun resolveFilteredStationsViewModelKey(
    filterType: String,
    filterModeId: Int?,
    filterTypeId: Int?,
    smartPopularityApproved: Boolean
): String {
    // A null id becomes an empty segment, for example "filtered_stations:country:12::true". The
    // key changes whenever any filter part or the approval flag changes.
    val modeId = filterModeId?.toString().orEmpty()
    val typeId = filterTypeId?.toString().orEmpty()

    return listOf(
        "filtered_stations",
        filterType,
        modeId,
        typeId,
        smartPopularityApproved.toString()
    ).joinToString(":")
}

internal fun resolveSearchModeMenuButtonColors(
    colorScheme: ColorScheme,
    isActive: Boolean,
): SearchModeMenuButtonColors {
    val highlightedColor = if (isActive) colorScheme.primary else colorScheme.onSurfaceVariant

    return SearchModeMenuButtonColors(
        labelColor = highlightedColor,
    )
}

internal fun resolveSmartPopularityCountryContext(
    filterType: String,
    countryFilterId: Int?,
    genreCountryFilterId: Int?,
    allStationsCountryId: Int?,
    stationsFilterTypeId: Int?,
    canUseSmartCountriesPopularity: Boolean
): String? {
    if (!canUseSmartCountriesPopularity) {
        return null
    }

    // Falls back to the stations filter id when the filter type gives no positive country id
    return (when (filterType) {
        "country" ->
            countryFilterId.takeIf { it != null && it > 0 }

        "genre", "genre_country" ->
            genreCountryFilterId.takeIf { it != null && it > 0 }

        "all_stations" ->
            allStationsCountryId.takeIf { it != null && it > 0 }

        else -> null
    } ?: stationsFilterTypeId?.takeIf { it > 0 })?.toString()
}
