/*
 * Builds the individual rows of the home discovery list as extension composables on LazyItemScope.
 * Every row receives the same set of station callbacks (play, favorite, details, share, remove,
 * add to playlist, more) and the shared HomeFeedUiState, and most rows pass them straight on to
 * homeDiscoveryContentStationSection. The rows differ in the block they show, the title they
 * compute from the state and string resources, and the action they attach to the section header.
 * Genre rails load lazily through onLoadDeferred and show a placeholder until the state holds
 * their data.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogGenrePreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.ui.home.HomeBrowseDirectorySection
import com.garrorel.pcradio.ui.home.HomeFeedBlockUi
import com.garrorel.pcradio.ui.home.HomeFeedUiState

/**
 * Renders one numbered genre rail slot, falling back to a placeholder until the rail for that slot
 * is present in state.
 */
@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.discoveryGenreRailItem(key: String, index: Int, onLoadDeferred: (Int, Boolean) -> Unit, state: HomeFeedUiState, onRoute: (String) -> Unit, onPlay: (String, Int) -> Unit, onFavorite: (String) -> Unit, onDetails: (String) -> Unit, onShare: (String) -> Unit, onRemove: (String) -> Unit, onAddToPlaylist: (String) -> Unit, onMore: (String) -> Unit, onSectionMore: () -> Unit) {
    // Requests the genre rail for this slot whenever the key or slot changes.
    androidx.compose.runtime.LaunchedEffect(key, index) {
        // The false flag marks the automatic request; the placeholder's click below calls the same
        // loader with true for the same slot.
        onLoadDeferred(index, false)
    }
    // A missing entry for the slot drops to the placeholder, which reads deferred status under a
    // key built from the index, e.g. slot 2 reads "genre_slot_2".
    state.genreRails[index]?.let { rail ->
        homeDiscoveryContentStationSection(
            onPlay,
            onFavorite,
            onDetails,
            onShare,
            onRemove,
            onAddToPlaylist,
            onMore,
            state,
            onSectionMore,
            rail.block,
            rail.genre.name,
            {
                // The header action opens the catalog for this rail's genre, carrying its id, name
                // and station count into the route.
                onRoute(
                    buildCatalogQuickGenreRoute(
                        rail.genre.id,
                        rail.genre.name,
                        rail.genre.stationsCount
                    )
                )
            }
        )
    } ?: HomeDeferredSectionPlaceholder(
        state.deferred["genre_slot_$index"],
        "",
        { onLoadDeferred(index, true) }
    )
}


/**
 * Renders one feed block, deriving its title from the block type and its header action from type
 * and scope.
 */
@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.discoveryFeedBlockItem(state: HomeFeedUiState, feedBlock: HomeFeedBlockUi, onLocalOpen: () -> Unit, onGlobalOpen: () -> Unit, onRoute: (String) -> Unit, onPlay: (String, Int) -> Unit, onFavorite: (String) -> Unit, onDetails: (String) -> Unit, onShare: (String) -> Unit, onRemove: (String) -> Unit, onAddToPlaylist: (String) -> Unit, onMore: (String) -> Unit, onSectionMore: () -> Unit) {
    // For "trending" and "local" titles the selected subgenre wins over the selected genre, and a
    // missing genre or country becomes an empty name. Any type not listed, "global" included, gets
    // the global stations title.
    homeDiscoveryContentStationSection(
        onPlay,
        onFavorite,
        onDetails,
        onShare,
        onRemove,
        onAddToPlaylist,
        onMore,
        state,
        onSectionMore,
        feedBlock,
        when (feedBlock.type) {
            "new" -> stringResource(R.string.home_new_stations_title)
            "trending" -> stringResource(
                R.string.home_trending_in_genre_title,
                (state.selectedSubgenre ?: state.selectedGenre)?.name.orEmpty()
            )
            "live" -> stringResource(R.string.home_listening_now_title)
            "local" -> stringResource(
                R.string.home_genre_in_country_title,
                (state.selectedSubgenre ?: state.selectedGenre)?.name.orEmpty(),
                state.country?.name.orEmpty()
            )
            "today" -> stringResource(R.string.home_listening_today_title)
            else -> stringResource(R.string.home_global_stations_title)
        },
        when (feedBlock.type) {
            "local" -> onLocalOpen
            "global" -> onGlobalOpen
            else -> buildGenreCatalogRoute(
                (state.selectedSubgenre ?: state.selectedGenre),
                if (feedBlock.scope == "country") state.country else null,
                if (feedBlock.type == "new") {
                    "new"
                } else {
                    "for_you"
                }
            )?.let { route ->
                { onRoute(route) }
            }
        }
    )
}

/**
 * Shows a call-to-action card inviting the user to open the full catalog for the given label,
 * using the globe icon and the global stations title.
 */
@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.discoveryGlobalCatalogCta(label: String, onClick: () -> Unit) {
    HomeCatalogCtaCard(
        stringResource(R.string.home_all_genre_catalog_cta, label),
        onClick,
        R.drawable.ui_icon_globe_24,
        stringResource(R.string.home_global_stations_title)
    )
}


/**
 * Chooses which lead section, if any, appears at the top of the feed.
 */
@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.discoveryContinueSection(section: HomeLeadSection, continueRail: HomeContinueRailUi, onContinueClick: () -> Unit, feedBlock: HomeFeedBlockUi?, onPlay: (String, Int) -> Unit, onFavorite: (String) -> Unit, onDetails: (String) -> Unit, onShare: (String) -> Unit, onRemove: (String) -> Unit, onAddToPlaylist: (String) -> Unit, onMore: (String) -> Unit, state: HomeFeedUiState, onSectionMore: () -> Unit, onPopularRoute: (String) -> Unit) {
    when (section) {
        // Recent stations are wrapped in a block typed "recent" with scope "global" so they reuse
        // the standard station section.
        HomeLeadSection.ContinueListening -> homeDiscoveryContentStationSection(
            onPlay,
            onFavorite,
            onDetails,
            onShare,
            onRemove,
            onAddToPlaylist,
            onMore,
            state,
            onSectionMore,
            HomeFeedBlockUi("recent", "global", false, continueRail.stations),
            stringResource(R.string.home_listened_section),
            onContinueClick
        )
        // Nothing is drawn for this case.
        HomeLeadSection.None -> Unit
        // With no feed block this case draws nothing.
        HomeLeadSection.StartListening -> feedBlock?.let { block ->
            homeDiscoveryContentStationSection(
                onPlay,
                onFavorite,
                onDetails,
                onShare,
                onRemove,
                onAddToPlaylist,
                onMore,
                state,
                onSectionMore,
                block,
                stringResource(R.string.home_start_listening_title),
                {
                    // The popular catalog route depends only on the block's scope.
                    onPopularRoute(buildHomePopularCatalogRoute(block.scope))
                }
            )
        }
        // While recent stations load, the loading section still gets the continue action.
        HomeLeadSection.ContinueLoading -> HomeRecentStationsLoadingSection(onContinueClick)
    }
}
