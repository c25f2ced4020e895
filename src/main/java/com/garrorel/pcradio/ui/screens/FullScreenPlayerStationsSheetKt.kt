/*
 * Shows a modal bottom sheet holding a horizontal pager of station grids, with one page for each
 * available tab: recent, similar, and favorites, which is always present. The caller's selected
 * tab is first adjusted by resolvePlayerStationsTab. The pager and that selection then stay in
 * step both ways: tab clicks scroll the pager, and each page it settles on is reported through
 * onTabSelected. Each page in PlayerStationsPage takes its list, flags and load callback from the
 * matching UI state, and asks for more through shouldLoadPlayerStationsPage as the grid nears its
 * end. With TV remote input, focus goes first to the tab row and then into a page through per-tab
 * FocusRequesters.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppModalBottomSheet
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.BottomPlayerOverflowSheetColors
import com.garrorel.pcradio.ui.components.BottomSheetMenuTextTokens
import com.garrorel.pcradio.ui.components.StationRectCard
import com.garrorel.pcradio.ui.components.StationRectCardTokens
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.player.PlayerFavoriteStationsUiState
import com.garrorel.pcradio.ui.player.PlayerHistoryStationsUiState
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsUiState
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.forWindow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The tab order is fixed as RECENT, SIMILAR, FAVORITES, and only RECENT and SIMILAR can be
 * missing. focusedIndex picks which card in a page receives that page's FocusRequester; null means
 * the first card.
 */
@Composable
fun FullScreenPlayerStationsSheet(
    sheetState: SheetState,
    shape: Shape,
    colors: BottomPlayerOverflowSheetColors,
    selectedTab: LandscapeRelatedTab,
    onTabSelected: (LandscapeRelatedTab) -> Unit,
    hasRecent: Boolean,
    hasSimilar: Boolean,
    favorites: PlayerFavoriteStationsUiState = PlayerFavoriteStationsUiState(),
    onLoadFavorites: () -> Unit = {},
    history: PlayerHistoryStationsUiState,
    similar: PlayerSimilarStationsUiState,
    focusedIndex: Int?,
    onLoadRecent: () -> Unit,
    onLoadSimilar: () -> Unit,
    onStationClick: (StationPlayerState, LandscapeRelatedTab) -> Unit,
    onDismiss: () -> Unit,
) {
    // Example: with selected RECENT, hasRecent false and hasSimilar true, the sheet shows SIMILAR.
    val resolvedTab = resolvePlayerStationsTab(
        selected = selectedTab,
        hasRecent = hasRecent,
        hasSimilar = hasSimilar,
    )
    // Reports the corrected tab back so the caller's state matches the page shown. It fires only
    // when the two differ, so a valid selection is never re-sent.
    LaunchedEffect(resolvedTab) {
        if (resolvedTab != selectedTab) {
            onTabSelected(resolvedTab)
        }
    }
    // FAVORITES is always added, so the list is never empty; the coerceIn on tabs.indices further
    // down relies on this. Example: hasRecent false and hasSimilar true give [SIMILAR, FAVORITES].
    val tabs = buildList {
        if (hasRecent) add(LandscapeRelatedTab.RECENT)
        if (hasSimilar) add(LandscapeRelatedTab.SIMILAR)
        add(LandscapeRelatedTab.FAVORITES)
    }
    // indexOf returns -1 when resolvedTab has no page. This happens when RECENT or SIMILAR is
    // selected while both flags are false, because resolvePlayerStationsTab then returns it
    // unchanged. The -1 is coerced to page 0.
    val pagerState = rememberPagerState(
        initialPage = tabs.indexOf(resolvedTab).coerceAtLeast(0),
        pageCount = { tabs.size },
    )
    val coroutineScope = rememberCoroutineScope()
    val baseViewConfiguration = LocalViewConfiguration.current
    // The pager reacts to horizontal swipes with half of the usual touch slop.
    val pagerViewConfiguration = remember(baseViewConfiguration) {
        // Interface delegation forwards every other member to the ambient configuration; only
        // touchSlop changes.
        object : ViewConfiguration by baseViewConfiguration {
            override val touchSlop: Float = baseViewConfiguration.touchSlop * 0.5f
        }
    }
    val pageNestedScrollConnection = PagerDefaults.pageNestedScrollConnection(
        state = pagerState,
        orientation = Orientation.Horizontal,
    )
    // Keyed on the default connection so the wrapper is rebuilt whenever PagerDefaults returns a
    // new one.
    val nestedScrollConnection = remember(pageNestedScrollConnection) {
        PlayerStationsHorizontalScrollConnection(pageNestedScrollConnection)
    }
    // Lets the long-running collector below always call the latest callback without restarting
    // when the lambda changes.
    val currentOnTabSelected by rememberUpdatedState(onTabSelected)

    // Pages are indexed by position in tabs, so a tab appearing or vanishing shifts indices. The
    // effect restarts only when the list contents change, because List equality is structural. It
    // then jumps without animation to the resolved tab's new index. Example: on FAVORITES at page
    // 1 of [SIMILAR, FAVORITES], RECENT appears and FAVORITES moves to page 2.
    LaunchedEffect(tabs) {
        pagerState.scrollToPage(tabs.indexOf(resolvedTab).coerceAtLeast(0))
    }
    // settledPage changes only once a scroll ends, so intermediate pages of a swipe are never
    // reported. The first emission reports the starting page. getOrNull skips a page index that a
    // shrunken tab list no longer contains.
    LaunchedEffect(pagerState, tabs) {
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                tabs.getOrNull(page)?.let { currentOnTabSelected(it) }
            }
    }

    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Both nested scroll connections are remembered so recomposition does not swap the instance
    // attached to the modifier.
    val expansionConnection = remember(sheetState) {
        PlayerStationsExpansionConnection(sheetState)
    }
    // Attached to the tab row; the TV effect below uses it to put the first focus there.
    val restoreFocusRequester = remember { FocusRequester() }
    // One requester per tab, rebuilt from the same list whenever tabs changes, so the getValue
    // lookup in each page always finds an entry.
    val pageFocusRequesters = remember(tabs) {
        tabs.associateWith { FocusRequester() }
    }
    val isTvRemoteInput = rememberShouldUseTvRemoteFocusVisuals()

    // With a TV remote, move focus to the tabs once the sheet has become visible.
    LaunchedEffect(sheetState, isTvRemoteInput) {
        if (!isTvRemoteInput) return@LaunchedEffect
        // Suspends until the sheet reports itself visible, then takes that single value and stops
        // collecting.
        snapshotFlow { sheetState.isVisible }.first { it }
        // Waits one frame so the tab row has been composed and placed before its requester is
        // asked for focus.
        withFrameNanos { }
        restoreFocusRequester.requestFocus()
    }

    // The sheet is full screen and has a drag handle only for touch input; with a TV remote it has
    // neither.
    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = Modifier.nestedScroll(expansionConnection),
        isSheetFullScreen = !isTvRemoteInput,
        shape = shape,
        containerColor = colors.containerColor,
        contentColor = colors.contentColor,
        dragHandle = if (isTvRemoteInput) {
            null
        } else {
            {
                BottomSheetDefaults.DragHandle(color = colors.mutedContentColor)
            }
    },
    ) {
        // The height is a fixed share of the screen rather than of the content. For example, an
        // 800dp screen gives a 688dp column, and the pager's weight(1f) takes what the tabs leave.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height((screenHeightDp.dp) * 0.86f)
                .padding(horizontal = PlayerStationsSheetTokens.horizontalPadding)
                .testTag("fullscreen_player_stations_sheet"),
        ) {
            // currentPage can briefly point past a shrunken tab list, so it is clamped to a valid
            // index.
            val currentTab = tabs[pagerState.currentPage.coerceIn(tabs.indices)]
            FullScreenPlayerRelatedTabs(
                currentTab,
                hasRecent,
                hasSimilar,
                true,
                { tab ->
                    coroutineScope.launch {
                        // Only the pager moves here; the settled-page collector then reports the
                        // tab through onTabSelected.
                        pagerState.animateScrollToPage(tabs.indexOf(tab))
                    }
                },
                colors.contentColor,
                colors.accentColor,
                focusRequester = restoreFocusRequester,
                onMoveFocusToPage = { tab ->
                    val hasContent = when (tab) {
                        LandscapeRelatedTab.RECENT -> history.stations.isNotEmpty() || history.isLoadFailed
                        LandscapeRelatedTab.SIMILAR -> similar.stations.isNotEmpty() || similar.isLoadFailed
                        LandscapeRelatedTab.FAVORITES -> favorites.stations.isNotEmpty() || favorites.isLoadFailed
                    }
                    if (hasContent) {
                        coroutineScope.launch {
                            // With a TV remote only the current page is composed, so the page is
                            // made current first. After one frame its FocusRequester is attached
                            // and can take focus.
                            pagerState.scrollToPage(tabs.indexOf(tab).coerceAtLeast(0))
                            withFrameNanos { }
                            pageFocusRequesters[tab]?.requestFocus()
                        }
                    }
                },
            )
            Spacer(Modifier.height(PlayerStationsSheetTokens.sectionSpacing))
            // The pager and its fling behavior are created inside this provider, so they see the
            // halved slop.
            CompositionLocalProvider(LocalViewConfiguration provides pagerViewConfiguration) {
                // With a slow release, dragging past 15% of the page width snaps forward; a
                // shorter drag snaps back.
                val flingBehavior = PagerDefaults.flingBehavior(
                    state = pagerState,
                    snapAnimationSpec = PlayerStationsSheetTokens.pageAnimation,
                    snapPositionalThreshold = 0.15f,
                )
                // Swiping is turned off when FAVORITES is the only tab. Keying pages by tab keeps
                // each page's remembered state, such as grid scroll, with its tab when indices
                // shift.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .testTag("fullscreen_player_stations_pager"),
                    flingBehavior = flingBehavior,
                    userScrollEnabled = tabs.size > 1,
                    key = { page -> tabs[page] },
                    pageNestedScrollConnection = nestedScrollConnection,
                ) { page ->
                    // With a TV remote only the current page is composed.
                    if (rememberShouldUseTvRemoteFocusVisuals() && page != pagerState.currentPage) {
                        return@HorizontalPager
                    }
                    // Page content uses the regular touch slop again.
                    CompositionLocalProvider(LocalViewConfiguration provides baseViewConfiguration) {
                        // A page is active only while no scroll is running, it is the settled
                        // page, and its tab is the resolved one. During a swipe from RECENT to
                        // SIMILAR neither page is active, so neither starts a paged load.
                        PlayerStationsPage(
                            tab = tabs[page],
                            centralFocusRequester = pageFocusRequesters.getValue(tabs[page]),
                            isActive = !pagerState.isScrollInProgress &&
                                page == pagerState.settledPage &&
                                tabs[page] == resolvedTab,
                            favorites = favorites,
                            onLoadFavorites = onLoadFavorites,
                            colors = colors,
                            history = history,
                            similar = similar,
                            focusedIndex = focusedIndex,
                            onLoadRecent = onLoadRecent,
                            onLoadSimilar = onLoadSimilar,
                            onStationClick = { station -> onStationClick(station, tabs[page]) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one tab's grid: station cards followed by at most one footer (spinner, error with retry,
 * or empty message). While the page is active it asks for the next page as the last visible item
 * nears the end of the list.
 */
@Composable
private fun PlayerStationsPage(
    tab: LandscapeRelatedTab,
    centralFocusRequester: FocusRequester,
    isActive: Boolean,
    favorites: PlayerFavoriteStationsUiState,
    onLoadFavorites: () -> Unit,
    colors: BottomPlayerOverflowSheetColors,
    history: PlayerHistoryStationsUiState,
    similar: PlayerSimilarStationsUiState,
    focusedIndex: Int?,
    onLoadRecent: () -> Unit,
    onLoadSimilar: () -> Unit,
    onStationClick: (StationPlayerState) -> Unit,
) {
    val tabStations = when (tab) {
        LandscapeRelatedTab.RECENT -> history.stations
        LandscapeRelatedTab.SIMILAR -> similar.stations
        LandscapeRelatedTab.FAVORITES -> favorites.stations
    }
    // Station ids are the grid's item keys, and a lazy grid cannot hold duplicate keys. The first
    // occurrence of each id is kept, so ids [a, b, a, c] become [a, b, c]. The work reruns only
    // when the source list changes.
    val stations = remember(tabStations) { tabStations.distinctBy { it.id } }
    val isLoading = when (tab) {
        LandscapeRelatedTab.RECENT -> history.isLoading
        LandscapeRelatedTab.SIMILAR -> similar.isLoading
        LandscapeRelatedTab.FAVORITES -> favorites.isLoading
    }
    val isLoadFailed = when (tab) {
        LandscapeRelatedTab.RECENT -> history.isLoadFailed
        LandscapeRelatedTab.SIMILAR -> similar.isLoadFailed
        LandscapeRelatedTab.FAVORITES -> favorites.isLoadFailed
    }
    val hasNext = when (tab) {
        LandscapeRelatedTab.RECENT -> history.hasNext
        LandscapeRelatedTab.SIMILAR -> similar.hasNext
        LandscapeRelatedTab.FAVORITES -> favorites.hasNext
    }
    val loadMore = when (tab) {
        LandscapeRelatedTab.RECENT -> onLoadRecent
        LandscapeRelatedTab.SIMILAR -> onLoadSimilar
        LandscapeRelatedTab.FAVORITES -> onLoadFavorites
    }
    // Read by both the paging collector and the retry button, so each calls the current tab's
    // loader.
    val currentLoadMore by rememberUpdatedState(loadMore)
    val gridState = rememberLazyGridState()

    // Requests the next page when the last visible item comes close to the end of the list.
    LaunchedEffect(gridState, tab, isActive, stations.size, isLoading, isLoadFailed, hasNext) {
        // Inactive pages and exhausted lists skip collecting entirely.
        if (!isActive || !hasNext) return@LaunchedEffect
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisible ->
                if (shouldLoadPlayerStationsPage(
                        lastVisibleIndex = lastVisible,
                        stationsCount = stations.size,
                        isLoading = isLoading,
                        isLoadFailed = isLoadFailed,
                        isActive = isActive,
                        hasNext = hasNext,
                    )
                ) {
                    currentLoadMore()
                }
            }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // maxWidth is the width of the page, not of the screen, because it comes from
        // BoxWithConstraints.
        val columns = resolvePlayerStationsColumns(
            maxWidth = maxWidth,
            fontScale = LocalDensity.current.fontScale,
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(PlayerStationsFlingBoundary)
                .testTag("fullscreen_player_stations_grid"),
            state = gridState,
            contentPadding = PaddingValues(bottom = PlayerStationsSheetTokens.horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.section),
            horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
            overscrollEffect = null,
        ) {
            itemsIndexed(
                items = stations,
                key = { _, station -> station.id },
            ) { index, station ->
                StationRectCard(
                    station = station,
                    colors = colors,
                    onClick = { onStationClick(station) },
                    modifier = if (index == (focusedIndex ?: 0)) {
                        Modifier.focusRequester(centralFocusRequester)
                    } else {
                        Modifier
                    },
                )
            }
            when {
                isLoading -> {
                    item(
                        key = "loading",
                        span = { GridItemSpan(maxLineSpan) },
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(PlayerStationsSheetTokens.horizontalPadding),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(PlayerStationsSheetTokens.progressSize),
                                color = colors.contentColor,
                            )
                        }
                    }
                }
                isLoadFailed -> {
                    item(
                        key = "error",
                        span = { GridItemSpan(maxLineSpan) },
                    ) {
                        // The button reports its focus through this source, which drives the TV
                        // remote highlight.
                        val interactionSource = remember { MutableInteractionSource() }
                        val isFocused by interactionSource.collectIsFocusedAsState()
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = stringResource(
                                    when (tab) {
                                        LandscapeRelatedTab.RECENT -> R.string.player_history_load_error
                                        LandscapeRelatedTab.SIMILAR -> R.string.player_similar_load_error
                                        LandscapeRelatedTab.FAVORITES -> R.string.favorites_load_error
                                    }
                                ),
                                color = colors.mutedContentColor,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = BottomSheetMenuTextTokens.textSize.forWindow(),
                                    lineHeight = BottomSheetMenuTextTokens.lineHeight.forWindow(),
                                ),
                            )
                            // The button takes the page's requester only when there are no cards,
                            // because a card holds it otherwise.
                            AppTextButton(
                                onClick = currentLoadMore,
                                modifier = Modifier
                                    .appTvRemoteFocusHighlight(isFocused, AppInteractionTokens.pillShape)
                                    .then(
                                        if (stations.isEmpty()) {
                                            Modifier.focusRequester(centralFocusRequester)
                                        } else {
                                            Modifier
                                        }
                                    ),
                                interactionSource = interactionSource,
                            ) {
                                Text(
                                    text = stringResource(R.string.home_error_retry),
                                    color = colors.contentColor,
                                )
                            }
                        }
                    }
                }
                // Reached only when not loading and not failed, so the empty message never
                // competes with the spinner or the error.
                stations.isEmpty() -> {
                    item(
                        key = "empty",
                        span = { GridItemSpan(maxLineSpan) },
                    ) {
                        Text(
                            text = stringResource(
                                when (tab) {
                                    LandscapeRelatedTab.RECENT -> R.string.history_empty_message
                                    LandscapeRelatedTab.SIMILAR -> R.string.no_stations_found
                                    LandscapeRelatedTab.FAVORITES -> R.string.favorite_stations_empty
                                }
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = PlayerStationsSheetTokens.horizontalPadding),
                            color = colors.mutedContentColor,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = BottomSheetMenuTextTokens.textSize.forWindow(),
                                lineHeight = BottomSheetMenuTextTokens.lineHeight.forWindow(),
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fits n cells with n - 1 gaps: n × cell + (n − 1) × spacing ≤ maxWidth, which solves to n ≤
 * (maxWidth + spacing) / (cell + spacing). A font scale below 1 never shrinks cells. For example,
 * a 100dp cell with 8dp spacing in 440dp gives 448 / 108 ≈ 4.1, so 4 columns; the result is
 * clamped to 1..6.
 */
fun resolvePlayerStationsColumns(maxWidth: Dp, fontScale: Float): Int {
    val spacing = AppSpacingTokens.content
    val cellWidth = StationRectCardTokens.minGridCellWidth * fontScale.coerceAtLeast(1f)
    return ((maxWidth + spacing) / (cellWidth + spacing)).toInt().coerceIn(1, 6)
}

// Falls back to the other related tab when the selected one has no data.
fun resolvePlayerStationsTab(
    selected: LandscapeRelatedTab,
    hasRecent: Boolean,
    hasSimilar: Boolean,
): LandscapeRelatedTab {
    // Only RECENT and SIMILAR fall back, and only when the other one has data. FAVORITES, or a
    // selection with no alternative, is returned as is.
    if (selected == LandscapeRelatedTab.RECENT && !hasRecent && hasSimilar) {
        return LandscapeRelatedTab.SIMILAR
    }
    if (selected == LandscapeRelatedTab.SIMILAR && !hasSimilar && hasRecent) {
        return LandscapeRelatedTab.RECENT
    }
    return selected
}

fun shouldLoadPlayerStationsPage(
    lastVisibleIndex: Int?,
    stationsCount: Int,
    isLoading: Boolean,
    isLoadFailed: Boolean,
    isActive: Boolean,
    hasNext: Boolean,
): Boolean {
    // Loads when the last visible index is within the final six items. Example: with 30 stations
    // it loads at index 24 or later; with 4 stations the threshold clamps to 0. An empty list
    // loads even when no item is visible, so a tab can fetch its first page.
    return isActive && hasNext && !isLoading && !isLoadFailed &&
        (stationsCount == 0 ||
            lastVisibleIndex != null && lastVisibleIndex >= (stationsCount - 6).coerceAtLeast(0))
}
