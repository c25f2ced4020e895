/*
 * Renders the home discovery list as a lazy column with a shortcut row, an optional popular block
 * and a personalized block. Each shortcut maps to a route string sent to onNavigate. Station
 * blocks go through a local helper that binds taps to the block's own station list. The
 * personalized block is requested through onLoadDeferredSection for each feedKey, and a
 * placeholder stands in until a block of that type appears in feed.blocks.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.home.HomeDiscoveryShortcut
import com.garrorel.pcradio.ui.home.HomeDiscoveryShortcuts
import com.garrorel.pcradio.ui.home.HomeFeedBlockUi
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.model.StationUi

// Discovery part of the home feed: shortcuts, the popular block and the personalized block.
@Composable
private fun HomeDiscoveryContent(
    feed: HomeFeedUiState,
    popularBlock: HomeFeedBlockUi?,
    continueRail: HomeContinueRailUi,
    feedKey: String,
    onStationClick: (StationUi, List<StationUi>) -> Unit,
    onCopyStreamUrl: (StationUi) -> Unit,
    onToggleFavorite: (StationUi) -> Unit,
    onMoveToTop: (StationUi) -> Unit,
    onShareStation: (StationUi) -> Unit,
    onOpenStationDetails: (StationUi) -> Unit,
    onOpenStationMenu: (StationUi) -> Unit,
    onPopularCountryClick: () -> Unit,
    onLoadDeferredSection: (String, Boolean) -> Unit,
    onNavigate: (String) -> Unit
) {
    // Shared station block renderer; the popular block gets the country action as trailing content.
    @Composable
    fun stationSection(block: HomeFeedBlockUi, title: String, onSeeAll: (() -> Unit)? = null) {
        // The tap lambda is remembered per onStationClick and block, so each tap passes the tapped
        // station together with the full station list of the block it came from.
        HomeFeedStationsSection(
            block,
            title,
            remember(onStationClick, block) {
                { station: StationUi -> onStationClick(station, block.stations) }
            },
            onCopyStreamUrl,
            onToggleFavorite,
            onMoveToTop,
            onShareStation,
            onOpenStationDetails,
            onOpenStationMenu,
            onSeeAll,
            if (block.type == "popular") {
                { HomePopularCountryAction(feed.country, onPopularCountryClick) }
            } else {
                null
            }
        )
    }

    LazyColumn {
        item {
            HomeDiscoveryShortcuts(
                remember(onNavigate, feed, popularBlock) {
                    { shortcut: HomeDiscoveryShortcut ->
                        val route = when (shortcut) {
                            // New builds its route from the feed country and the popular block's
                            // scope, falling back to "global" when there is no popular block or
                            // its scope is null.
                            HomeDiscoveryShortcut.New -> {
                                buildNewStationsCatalogRoute(
                                    feed.country,
                                    popularBlock?.scope ?: "global"
                                )
                            }
                            // The other shortcuts map to fixed route strings that do not depend on
                            // the feed.
                            HomeDiscoveryShortcut.ListeningToday -> "all_stations_listening_today"
                            HomeDiscoveryShortcut.Collections -> "all_stations_topics"
                            HomeDiscoveryShortcut.EditorChoice -> "all_stations_editor_choice"
                        }
                        onNavigate(route)
                    }
                }
            )
        }
        if (popularBlock != null) {
            item {
                // Only the displayed stations are filtered by the continue rail's recommendation
                // keys; the title and the see-all route still read scope from the unfiltered
                // popularBlock.
                val resolvedPopularBlock =
                    popularBlock.withoutHomeContinueRecommendations(continueRail.recommendationStationKeys)
                stationSection(
                    resolvedPopularBlock,
                    resolvePopularTitle(feed.country, popularBlock.scope),
                    remember(onNavigate, popularBlock) {
                        { onNavigate(buildHomePopularCatalogRoute(popularBlock.scope)) }
                    }
                )
            }
        }
        item {
            // Keyed on feedKey, the effect sends the request with false when this item enters
            // composition and again whenever feedKey changes.
            LaunchedEffect(feedKey) {
                onLoadDeferredSection("personalized", false)
            }
            // Only the first block typed "personalized" is shown; without one the placeholder
            // takes its place.
            val personalizedBlock = feed.blocks.firstOrNull { it.type == "personalized" }
            if (personalizedBlock != null) {
                stationSection(
                    personalizedBlock.withoutHomeContinueRecommendations(continueRail.recommendationStationKeys),
                    stringResource(R.string.home_personalized_title)
                )
            } else {
                // The lookup yields null when feed.deferred has no "personalized" entry, and the
                // placeholder's action repeats the request with true.
                HomeDeferredSectionPlaceholder(
                    feed.deferred["personalized"],
                    stringResource(R.string.home_personalized_title),
                    remember(onLoadDeferredSection) {
                        { onLoadDeferredSection("personalized", true) }
                    }
                )
            }
        }
    }
}

