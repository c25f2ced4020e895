package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.CountryFlag
import com.garrorel.pcradio.ui.components.GenreChip
import com.garrorel.pcradio.ui.components.appSelectionListItemPress
import com.garrorel.pcradio.ui.home.HomeFeedCountryUi
import com.garrorel.pcradio.ui.home.HomeFeedGenreUi
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.home.HomeSectionTitle
import com.garrorel.pcradio.ui.home.HomeSectionTitleTokens
import com.garrorel.pcradio.ui.home.buildFilteredStationsRoute
import com.garrorel.pcradio.ui.home.components.LocalRadioRowShimmer
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationUi

// One card per genre shortcut; each card reports its own genre on click.
private fun LazyListScope.HomeGenreShortcutsSectionItem(
    shortcuts: List<HomeFeedGenreUi>,
    onShortcutClick: (HomeFeedGenreUi) -> Unit,
) {
    items(shortcuts) { shortcut ->
        HomeGenreShortcutCard(shortcut) { onShortcutClick(shortcut) }
    }
}

private fun genreShortcutShimmerKey(index: Int): String = "genre_shortcut_shimmer_$index"

private fun LazyListScope.HomeGenreShortcutsMoreItem(
    onClick: () -> Unit,
) {
    item {
        GenreChip(
            label = stringResource(R.string.home_section_all),
            selected = false,
            onClick = onClick,
            modifier = Modifier
                .heightIn(min = AppInteractionTokens.minTouchTargetSize)
                .testTag("home_genre_shortcuts_more"),
            true,
            trailing = {
                Icon(
                    painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                    contentDescription = null,
                )
            },
            textStyle = MaterialTheme.typography.labelLarge,
        )
    }
}

@Composable
private fun HomeGenreShortcutsSectionContent(content: @Composable () -> Unit) {
    content()
}

@Composable
private fun HomePopularCountryAction(
    selectedCountry: HomeFeedCountryUi?,
    onClick: () -> Unit,
) {
    val contentDescription = stringResource(R.string.choose_country_title)
    Row(
        modifier = Modifier
            .padding(start = HomeDiscoveryTokens.countryActionSpacing)
            .clip(AppInteractionTokens.compactActionShape)
            .appSelectionListItemPress(
                onClick = onClick,
                shape = AppInteractionTokens.compactActionShape,
                role = Role.Button,
            )
            .semantics(mergeDescendants = true) {
                this.contentDescription = contentDescription
                // The row is announced by its fixed description, with the chosen country's name as
                // state; with no country, only the description is read.
                selectedCountry?.name?.let { stateDescription = it }
            }
            .testTag("home_popular_country_action"),
        horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.countryActionSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selectedCountry != null) {
            // Semantics are cleared so the merged row does not announce the country name twice.
            CountryFlag(
                countryCode = selectedCountry.flagUrl,
                countryName = selectedCountry.name,
                modifier = Modifier.clearAndSetSemantics { },
                size = HomeDiscoveryTokens.countryActionFlagSize,
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ui_icon_globe_24),
                contentDescription = null,
                modifier = Modifier.size(HomeDiscoveryTokens.countryActionFlagSize.height),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Icon(
            painter = painterResource(R.drawable.ui_icon_chevron_right_24),
            contentDescription = null,
            modifier = Modifier.size(HomeSectionTitleTokens.chevronSize),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

@Composable
private fun HomeRecentStationsLoadingSection(
    onOpenAll: () -> Unit,
) {
    // The section title still opens the full list while the shimmer stands in for the rows.
    HomeSectionTitle(
        stringResource(R.string.home_listened_section),
        null,
        onActionClick = onOpenAll,
    )
    LocalRadioRowShimmer()
    Spacer(Modifier.height(HomeDiscoveryTokens.sectionSpacing))
}

/**
 * Names go through Uri.encode so spaces, slashes or '?' in a name cannot split or end the route's
 * arguments. The count is always 0 for country routes.
 */
private fun buildCountryCatalogRoute(country: HomeFeedCountryUi, source: String): String = buildFilteredStationsRoute(
    sourceType = "country",
    sourceId = country.id,
    sourceName = Uri.encode(country.name),
    stationsCount = 0,
    source = source,
)

/**
 * A null genre gives no route at all. With a country, the genre_country route carries both ids and
 * both encoded names.
 */
private fun buildGenreCatalogRoute(
    genre: HomeFeedGenreUi?,
    country: HomeFeedCountryUi?,
    source: String = "for_you",
): String? = genre?.let {
    if (country != null) {
        buildFilteredStationsRoute(
            sourceType = "genre_country",
            sourceId = it.id,
            sourceName = Uri.encode(it.name),
            stationsCount = it.stationsCount,
            source = source,
            countryId = country.id,
            countryName = Uri.encode(country.name),
        )
    } else {
        buildFilteredStationsRoute(
            sourceType = "genre",
            sourceId = it.id,
            sourceName = Uri.encode(it.name),
            stationsCount = it.stationsCount,
            source = source,
        )
    }
}

/**
 * Only the exact string "global" opens the global list; any other scope, including an unknown one,
 * falls back to the local route.
 */
fun buildHomePopularCatalogRoute(scope: String): String {
    return if (scope == "global") {
        "all_stations_global"
    } else {
        buildHomeLocalStationsCatalogRoute()
    }
}

/**
 * The country route is used only when the scope is "country" and a country is known; otherwise
 * this falls back to the global new-stations list.
 */
private fun buildNewStationsCatalogRoute(country: HomeFeedCountryUi?, discoveryCountryScope: String?): String {
    return if (discoveryCountryScope == "country" && country != null) {
        buildCountryCatalogRoute(country, source = "new")
    } else {
        "all_stations_new"
    }
}

private fun buildHomeLocalStationsCatalogRoute(): String = "home_smart_stations"

/**
 * Only folder 0 counts. Duplicates are dropped before sorting, so the first entry per station in
 * input order survives, not the newest one; the rest are then ordered newest first.
 */
fun buildHomeFavoriteStations(favorites: List<FavoriteStationUi>): List<StationUi> {
    return favorites
        .asSequence()
        .filter { it.folderId == 0 }
        .distinctBy { it.station.id }
        .sortedByDescending { it.addedToFolderAt }
        .map { toHomeStationUi(it) }
        .toList()
}

/**
 * Blocks with no stations do not count, so a state holding only empty blocks and no recent
 * stations reports no content.
 */
fun hasHomeDiscoveryFeedContent(state: HomeFeedUiState): Boolean {
    return state.blocks.any { it.stations.isNotEmpty() } || state.recentStations.isNotEmpty()
}
