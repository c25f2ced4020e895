package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.domain.catalog.CatalogGenrePreview
import com.garrorel.pcradio.ui.home.HomeFeedBlockUi
import com.garrorel.pcradio.ui.home.HomeFeedCountryUi
import com.garrorel.pcradio.ui.home.HomeFeedGenreUi
import com.garrorel.pcradio.ui.home.resolveHomePrimaryGenres
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationUi

// Identity used to deduplicate stations: id, then stream URL, then name.
internal fun homeContinueIdentityKey(station: StationUi): String =
    station.id?.takeIf { it.isNotBlank() }
        ?: station.streamUrl?.takeIf { it.isNotBlank() }
        ?: station.name

internal fun resolveHomeContinueRail(
    recentStations: List<StationUi>,
    recommendationGroups: List<List<StationUi>>,
    limit: Int = 4
): HomeContinueRailUi {
    val stations = mutableListOf<StationUi>()
    val seenKeys = mutableSetOf<String>()
    recentStations.forEach { station ->
        if (seenKeys.add(homeContinueIdentityKey(station))) {
            stations += station
        }
    }
    val addedRecommendationKeys = mutableSetOf<String>()
    // Recommendations only top up a rail that already has recent stations and still has room, so
    // an empty history gives an empty rail.
    if (stations.isNotEmpty() && stations.size < limit) {
        recommendationGroups.asSequence()
            .flatten()
            .forEach { station ->
                if (stations.size >= limit) return@forEach
                val key = homeContinueIdentityKey(station)
                if (seenKeys.add(key)) {
                    stations += station
                    // Only keys added from recommendations are recorded, so callers can remove
                    // those stations from other blocks without touching recent ones.
                    addedRecommendationKeys += key
                }
            }
    }
    return HomeContinueRailUi(stations, addedRecommendationKeys)
}

internal fun resolveHomeGenreShortcutLabel(name: String): String {
    val words = name.trim()
        .split(Regex("\\s+"))
        .filter { it.isNotBlank() }
    val meaningful = words.filterNot {
        it.equals("музыка", ignoreCase = true) || it.equals("music", ignoreCase = true)
    }
    // "Rock Music" gives "Rock", but a name made only of "Music" stays "Music" because of the
    // fallback to all words.
    return (meaningful.ifEmpty { words }).joinToString(" ")
}

internal fun resolveHomeGenreShortcuts(
    frequentGenres: List<HomeFeedGenreUi>,
    rootGenres: List<CatalogGenrePreview>,
    limit: Int = 10
): List<HomeFeedGenreUi> {
    // A negative limit is treated as zero.
    val effectiveLimit = limit.coerceAtLeast(0)
    if (effectiveLimit == 0) return emptyList()

    val shortcuts = mutableListOf<HomeFeedGenreUi>()
    // Dedup uses parent and id together, so the same id under different parents is kept twice.
    val addedKeys = mutableSetOf<Pair<Int?, Int>>()
    val primaryRootGenres = rootGenres.resolveHomePrimaryGenres()
    val backendRootById = primaryRootGenres.associateBy { it.id }

    fun addIfValid(genre: HomeFeedGenreUi) {
        if (shortcuts.size >= effectiveLimit ||
            genre.id <= 0 ||
            genre.name.isBlank() ||
            !addedKeys.add(genre.parentId to genre.id)
        ) {
            return
        }
        shortcuts += genre
    }

    frequentGenres.forEach { genre ->
        val backendRoot = backendRootById[genre.id].takeIf { genre.parentId == null }
        addIfValid(
            genre.copy(
                name = genre.name?.takeIf { it.isNotBlank() } ?: backendRoot?.name.orEmpty(),
                stationsCount = genre.stationsCount?.takeIf { it > 0 } ?: backendRoot?.stationsCount ?: 0,
                imageUrl = genre.imageUrl?.takeIf { it.isNotBlank() } ?: backendRoot?.imageUrl
            )
        )
    }
    // Frequent genres take slots first, and primary root genres fill whatever remains up to the
    // limit.
    primaryRootGenres.forEach { genre ->
        addIfValid(
            genre = HomeFeedGenreUi(
                id = genre.id,
                name = genre.name,
                parentId = null,
                stationsCount = genre.stationsCount,
                imageUrl = genre.imageUrl
            )
        )
    }

    return shortcuts
}

internal fun resolveHomeLeadSection(
    hasRecent: Boolean,
    continueCount: Int,
    isLoading: Boolean,
    hasFavorites: Boolean
): HomeLeadSection =
    when {
        // Order matters: real continue items win over the loading state.
        continueCount > 0 -> HomeLeadSection.ContinueListening
        hasRecent && isLoading -> HomeLeadSection.ContinueLoading
        !hasRecent && hasFavorites -> HomeLeadSection.StartListening
        else -> HomeLeadSection.None
    }

@Composable
internal fun resolvePopularTitle(
    countryBlock: HomeFeedCountryUi?,
    personalizationSource: String?
): String =
    when {
        countryBlock != null && personalizationSource == "country" ->
            stringResource(R.string.home_popular_in_country_title, countryBlock.name)
        countryBlock != null && personalizationSource == "mixed" ->
            stringResource(R.string.home_popular_for_you_title)
        else ->
            stringResource(R.string.home_popular_worldwide_title)
    }

internal fun shouldShowHomeFavoritesMoreAction(favoriteStations: List<FavoriteStationUi>): Boolean =
    favoriteStations.size > 12

internal fun FavoriteStationUi.toHomeStationUi(): StationUi {
    val resolvedLogo = when {
        // Matches both http and https, so absolute URLs pass through and only relative paths are
        // resolved.
        station.logo_file_name_url.startsWith("http", ignoreCase = true) -> station.logo_file_name_url
        else -> NetworkModule.resolveMediaUrl(station.logo_file_name_url)
    }
    return StationUi(
        id = station.id.toString(),
        name = station.name,
        genres = station.genres.map { it.name },
        logoUrl = resolvedLogo,
        streamUrl = station.stream_url_1,
        streamUrl2 = station.stream_url_2,
        streamUrl3 = station.stream_url_3,
        streamBitrate1Kbps = station.stream_bitrate_1,
        streamBitrate2Kbps = station.stream_bitrate_2,
        streamBitrate3Kbps = station.stream_bitrate_3
    )
}

/**
 * Hides stations that the continue rail has already taken from recommendations, matching them by
 * the same identity key.
 */
private fun HomeFeedBlockUi.withoutHomeContinueRecommendations(
    blockedKeys: Set<String>
): HomeFeedBlockUi {
    // Returns the same block when there is nothing to filter.
    if (blockedKeys.isEmpty()) return this
    return copy(
        stations = stations.filterNot { homeContinueIdentityKey(it) in blockedKeys }
    )
}
