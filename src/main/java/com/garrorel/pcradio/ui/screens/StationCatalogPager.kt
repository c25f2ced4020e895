/*
 * Shows a two-page horizontal pager, with stations on page 0 and genres on page 1, and keeps its
 * position in a SavedStateHandle. Other code moves the pager by writing a page request into a
 * handle. The pager writes its current page under one key. The tabs read that key from their back
 * stack entry's handle to choose the highlighted tab. Requests go under a second key, which the
 * pager consumes by animating to the page and then clearing it.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import com.garrorel.pcradio.ui.components.LocalShimmerAnimationsEnabled
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals

@Composable
fun StationCatalogPager(
    savedState: SavedStateHandle,
    stationsContent: @Composable () -> Unit,
    genresContent: @Composable () -> Unit,
) {
    // Restores the last page and clamps stray values: a stored 5 becomes 1, and a missing value
    // becomes 0.
    val initialPage = (savedState.get<Int>(StationCatalogPageKey) ?: 0)
        .coerceIn(0, 1)
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { 2 },
    )
    // A null value means no request is pending. The flow is keyed on savedState, so a new handle
    // gets its own flow.
    val pendingPageRequest by remember(savedState) {
        savedState.getStateFlow<Int?>(StationCatalogPageRequestKey, null)
    }.collectAsStateWithLifecycle()

    LaunchedEffect(pendingPageRequest) {
        val requestedPage = pendingPageRequest ?: return@LaunchedEffect
        try {
            pagerState.animateScrollToPage(requestedPage.coerceIn(0, 1))
        } finally {
            // This runs even if the animation is cancelled. It clears the request only while the
            // handle still holds the same value, so a newer request written meanwhile is kept.
            if (savedState.get<Int>(StationCatalogPageRequestKey) == requestedPage) {
                savedState[StationCatalogPageRequestKey] = null
            }
        }
    }

    // Copies every change of currentPage into the handle, so the tabs and later restores see the
    // page.
    LaunchedEffect(pagerState, savedState) {
        snapshotFlow { pagerState.currentPage }
            .collect { page -> savedState[StationCatalogPageKey] = page }
    }

    val isTvFocusMode = rememberShouldUseTvRemoteFocusVisuals()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // When the genres page settles, the keyboard is hidden. Focus is cleared only outside TV focus
    // mode.
    LaunchedEffect(pagerState.settledPage) {
        if (pagerState.settledPage == 1) {
            if (!isTvFocusMode) focusManager.clearFocus()
            keyboardController?.hide()
        }
    }

    // In TV focus mode swiping is off and only the current page is composed, so pages change only
    // through requests.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxSize()
            .testTag("station_catalog_pager"),
        beyondViewportPageCount = 1,
        userScrollEnabled = !isTvFocusMode,
        key = { page -> page },
    ) { page ->
        if (isTvFocusMode && page != pagerState.currentPage) return@HorizontalPager
        // Shimmer animations are enabled only on the current page.
        CompositionLocalProvider(
            LocalShimmerAnimationsEnabled provides (page == pagerState.currentPage),
        ) {
            when (page) {
                0 -> stationsContent()
                else -> genresContent()
            }
        }
    }
}

@Composable
fun StationCatalogPagerTabs(
    entry: NavBackStackEntry,
    interceptPageRequest: (Int, Int, () -> Unit) -> Boolean = { _, _, _ -> false },
) {
    val pageState = remember(entry) {
        entry.savedStateHandle.getStateFlow(StationCatalogPageKey, initialValue = 0)
    }.collectAsStateWithLifecycle()
    // Set while a request waits for an interceptor, so further tab clicks are ignored until
    // sendRequest runs.
    val pendingRequest = remember(entry) { mutableStateOf(false) }
    fun requestPage(index: Int) {
        // Clicking the page already shown, or clicking during a pending request, does nothing.
        if (index == pageState.value || pendingRequest.value) return
        pendingRequest.value = true
        // Checks the flag, so calling it twice posts at most one request. For example, moving from
        // page 0 to 1 writes 1 under the request key, and the pager then animates to it.
        val sendRequest: () -> Unit = {
            if (pendingRequest.value) {
                pendingRequest.value = false
                entry.savedStateHandle[StationCatalogPageRequestKey] = index
            }
        }
        // An interceptor that returns true takes over and may call sendRequest later.
        val intercepted = interceptPageRequest(pageState.value, index, sendRequest)
        if (!intercepted) sendRequest()
    }
    StationCatalogTabs(
        showGenreBrowse = pageState.value == 1,
        onAllClick = remember(pageState, pendingRequest, entry, interceptPageRequest) {
            { requestPage(0) }
        },
        onGenresClick = remember(pageState, pendingRequest, entry, interceptPageRequest) {
            { requestPage(1) }
        },
    )
}

/**
 * Navigates to the all-stations root first, so getBackStackEntry can find that entry before the
 * genres page is requested on it.
 */
fun openGenreStationCatalog(navController: NavController) {
    navigateToRootDestination(navController, "catalog_all_stations")
    navController.getBackStackEntry("catalog_all_stations")
        .savedStateHandle[StationCatalogPageRequestKey] = 1
}

/**
 * Shared by the pager and the tabs. The page key holds the current page and the request key holds
 * a pending move.
 */
private const val StationCatalogPageKey = "station_catalog_page"
private const val StationCatalogPageRequestKey = "station_catalog_page_request"
