/*
 * Shows station artwork in a horizontal pager centred on one station, scaling and fading the
 * others by their distance from the centre. A current-station change from outside recentres the
 * pager silently. A user drag, tap or remote key sets a flag, and once scrolling settles the
 * carousel plays a haptic and reports the settled station. Near the end of the list it asks for
 * more stations. On TV-style devices touch scrolling is off, and one focusable box over the centre
 * artwork turns left and right keys into one-page scrolls, respecting layout direction.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.absoluteValue
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * Added to the carousel height so the enlarged centre artwork has room beyond its scaled size.
 */
val ArtworkVerticalClearance = 12.dp

/**
 * Station ids key the pages, so they must be unique. artwork receives the station and a modifier
 * that fills the scaled artwork box.
 */
@Composable
fun PlayerStationCarousel(
    stations: List<StationPlayerState>,
    currentStationId: Int?,
    artworkSize: Dp,
    carouselHeight: Dp,
    onSelectStation: (Int) -> Unit,
    onNearEnd: () -> Unit,
    isLoading: Boolean = false,
    hasLoadFailed: Boolean = false,
    onRetry: () -> Unit = {},
    modifier: Modifier = Modifier,
    onHaptic: ((com.garrorel.pcradio.ui.components.StationCarouselHaptic) -> Unit)? = null,
    minimumArtworkScale: Float = 0.75f,
    verticalPadding: Dp = 0.dp,
    shape: Shape = RoundedCornerShape(20.dp),
    remoteFocusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    artwork: @Composable (StationPlayerState, Modifier) -> Unit,
) {
    // With no stations nothing is drawn and none of the effects start.
    if (stations.isEmpty()) return
    // The pager count, page keys and long-lived collectors read the latest list through this
    // state, so a growing list doesn't recreate the pager or restart them.
    val latestStations by rememberUpdatedState(stations)
    // Example: ids [4, 7, 9] with current 7 give page 1, and an unknown or null current id gives
    // page 0. This applies only when the pager state is first created.
    val initialPage = stations.indexOfFirst { currentStationId != null && it.id == currentStationId }
        .takeIf { it >= 0 } ?: 0
    val pagerState = rememberPagerState(initialPage = initialPage) { latestStations.size }
    val scope = rememberCoroutineScope()
    val useTvRemoteVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Set by a drag, a tap on another page or a remote key, and cleared when that scroll settles.
    // It separates user moves, which select stations and trigger haptics, from silent recentering.
    var userScrolling by remember { mutableStateOf(false) }
    var isRemoteFocused by remember { mutableStateOf(false) }
    val layoutDirection = LocalLayoutDirection.current
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    val defaultHaptics = com.garrorel.pcradio.ui.components.rememberStationCarouselHaptics()
    // A haptic handler supplied by the caller replaces the default one.
    val haptics = onHaptic ?: defaultHaptics
    val latestHaptics by rememberUpdatedState(haptics)
    val latestOnSelectStation by rememberUpdatedState(onSelectStation)
    val latestOnNearEnd by rememberUpdatedState(onNearEnd)
    // Recomputed on each composition; as an effect key, a change in the id list reruns
    // recentering.
    val stationIds = stations.map { it.id }

    LaunchedEffect(isDragged) { if (isDragged) userScrolling = true }

    // External station changes must recenter the carousel.
    LaunchedEffect(currentStationId, stationIds) {
        val nextPage = stations.indexOfFirst { currentStationId != null && it.id == currentStationId }
        // Recentering is skipped during any scroll or user-driven move so it never fights the
        // user; scrollToPage jumps without animation.
        if (nextPage >= 0 && !pagerState.isScrollInProgress && !userScrolling && pagerState.currentPage != nextPage) {
            pagerState.scrollToPage(nextPage)
        }
    }

    LaunchedEffect(pagerState) {
        // Fires on every page change. Example: with 20 stations, pages 14 to 19 each call
        // onNearEnd when they become current.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            // Only user-driven page changes produce haptics; automatic recentering is silent.
            if (userScrolling) latestHaptics(
                com.garrorel.pcradio.ui.components.StationCarouselHaptic.CenterCrossing,
            )
            // A page close to the end requests more stations.
            if (page >= latestStations.size - 6) latestOnNearEnd()
        }
    }
    // Request more stations as soon as a successful load leaves the pager close to the end.
    LaunchedEffect(stations.size, isLoading, hasLoadFailed) {
        // Checked again after each change of size or load state, and only after a successful load.
        // Example: on page 15, growing from 20 to 40 stations raises the threshold to 34, so no
        // further request is made.
        if (!isLoading && !hasLoadFailed && pagerState.currentPage >= stations.size - 6) latestOnNearEnd()
    }
    LaunchedEffect(pagerState) {
        // Watches scrolling and the settled page together; not scrolling while the user flag is
        // set means a user move has finished.
        snapshotFlow { pagerState.isScrollInProgress to pagerState.settledPage }
            .collect { (scrolling, page) ->
                if (!scrolling && userScrolling) {
                    userScrolling = false
                    // Settling on an index outside the list clears the flag without a haptic or a
                    // selection.
                    latestStations.getOrNull(page)?.let { station ->
                        latestHaptics(com.garrorel.pcradio.ui.components.StationCarouselHaptic.Settled)
                        latestOnSelectStation(station.id)
                    }
                }
            }
    }

    // Keep the carousel taller than the enlarged centre artwork, including its vertical padding.
    val carouselBoxHeight =
        maxOf(carouselHeight, (artworkSize + verticalPadding * 2) * 1.08f + ArtworkVerticalClearance)

    // Example: 200 dp artwork with 10 dp padding gives 220 × 1.08 + 12 = 249.6 dp, which is used
    // unless carouselHeight is taller.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(carouselBoxHeight)
            .testTag("player_station_carousel"),
    ) {
        // Pages are 60% of the artwork width, so full-size artwork overlaps its neighbours, and
        // the side padding centres one page. Example: a 400 dp width with 200 dp artwork gives 120
        // dp pages and 140 dp padding, never below zero.
        val centeredPageWidth = artworkSize * 0.6f
        val sidePadding = ((maxWidth - centeredPageWidth) / 2).coerceAtLeast(0.dp)
        // Three pages beyond the viewport stay composed, and touch scrolling is off in TV mode,
        // where only keys and taps move pages. A page key falls back to "pending_" plus the index
        // when the pager asks for an index past the latest list.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(carouselBoxHeight),
            contentPadding = PaddingValues(horizontal = sidePadding),
            pageSize = PageSize.Fixed(centeredPageWidth),
            beyondViewportPageCount = 3,
            // A fling moves at most eight pages.
            flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                pagerSnapDistance = PagerSnapDistance.atMost(8),
            ),
            userScrollEnabled = !useTvRemoteVisuals,
            key = { index -> latestStations.getOrNull(index)?.id ?: "pending_$index" },
        ) { page ->
            val station = latestStations.getOrNull(page) ?: return@HorizontalPager
            // Distance from the visual centre, in pages. Example: current page 2 with offset 0.3
            // gives 0.7 for page 3 and 2.3 for page 0.
            val distance = abs((pagerState.currentPage - page) + pagerState.currentPageOffsetFraction)
            val scale = resolveCarouselArtworkScale(distance, minimumArtworkScale)
            val alpha = resolveCarouselArtworkAlpha(distance)
            val clickSource = remember { MutableInteractionSource() }
            // Selecting a neighbouring page scrolls it to the centre.
            val selectByClick = remember(page, pagerState, scope) {
                {
                    // A tap on the page already settled in the centre does nothing; a tap on any
                    // other page animates it to the centre as a user move.
                    if (page != pagerState.settledPage) {
                        userScrolling = true
                        scope.launch { pagerState.animateScrollToPage(page) }
                    }
                }
            }
            // zIndex(-distance) draws pages nearer the centre above farther ones where they
            // overlap.
            val pageGestureModifier = Modifier
                .fillMaxWidth()
                .height(carouselBoxHeight)
                .zIndex(-distance)
                .testTag("player_carousel_station_${station.id}")
            // In TV mode, pages react to taps but aren't focusable, which leaves focus to the
            // single overlay box. Otherwise each page is a clickable, focusable target with no
            // ripple.
            val pageModifier = pageGestureModifier.then(
                if (useTvRemoteVisuals) {
                    Modifier.pointerInput(station.id, page) {
                        detectTapGestures(onTap = { selectByClick() })
                    }
                } else {
                    Modifier
                        .clickable(
                            interactionSource = clickSource,
                            indication = null,
                            onClick = selectByClick,
                        )
                        .focusable(interactionSource = clickSource)
                },
            )
            Box(Modifier.then(pageModifier), contentAlignment = Alignment.Center) {
                // requiredSize keeps the artwork at full size even though the page slot is
                // narrower, and the graphics layer scales and fades it without changing layout.
                Box(
                    modifier = Modifier
                        .requiredSize(artworkSize)
                        .graphicsLayer {
                            scaleX = scale; scaleY = scale; this.alpha = alpha
                        },
                    contentAlignment = Alignment.Center,
                ) { artwork(station, Modifier.matchParentSize()) }
            }
        }

        if (useTvRemoteVisuals) {
            // Moves one page from the settled page; targets outside the list are ignored, so the
            // ends don't wrap.
            fun scrollCarousel(direction: Int) {
                val target = pagerState.settledPage + direction
                if (target in latestStations.indices) {
                    userScrolling = true
                    scope.launch { pagerState.animateScrollToPage(target) }
                }
            }
            // The focus ring is sized to the largest artwork scale, 1.08, and takes the caller's
            // optional focus requester and up/down routing.
            val focusedArtworkModifier = Modifier
                .align(Alignment.Center)
                // The focus ring follows the enlarged centre artwork rather than the page slot.
                .requiredSize(artworkSize * 1.08f)
                .testTag("player_carousel_remote_focus")
                .let { base ->
                    if (remoteFocusRequester != null) base.focusRequester(remoteFocusRequester) else base
                }
                .focusProperties {
                    downFocusRequester?.let { down = it }
                    upFocusRequester?.let { up = it }
                }
                .onFocusChanged { isRemoteFocused = it.isFocused }
                // Horizontal remote keys move the carousel instead of moving focus.
                .onPreviewKeyEvent { event ->
                    val direction = when (event.key) {
                        // In right-to-left layouts the keys swap meaning, so Right goes to the
                        // previous page.
                        Key.DirectionRight -> if (layoutDirection == LayoutDirection.Rtl) -1 else 1
                        Key.DirectionLeft -> if (layoutDirection == LayoutDirection.Rtl) 1 else -1
                        else -> 0
                    }
                    // Left and Right are consumed on both key down and key up, but scrolling
                    // happens only on key down; other keys pass on.
                    direction != 0 && run {
                        if (event.type == KeyEventType.KeyDown) scrollCarousel(direction)
                        true
                    }
                }

            Box(
                modifier = focusedArtworkModifier.appTvRemoteFocusHighlight(
                    focused = isRemoteFocused,
                    shape = shape,
                ).focusable(),
            )
        }

        // Retry shows only after a failed load with no load in progress.
        if (hasLoadFailed && !isLoading) AppTextButton(
            onClick = onRetry,
            modifier = Modifier.align(Alignment.BottomEnd),
        ) { Text("Retry") }
    }
}

/**
 * Falls linearly from 1.08 at the centre to the minimum at one page away, clamped to 0.40–1.08.
 * Example: a minimum of 0.75 gives 0.849 at 0.7, 0.42 at 2, and the 0.40 floor from about 2.06 on.
 */
fun resolveCarouselArtworkScale(distance: Float, minimumArtworkScale: Float): Float =
    (1.08f - distance.absoluteValue * (1.08f - minimumArtworkScale)).coerceIn(0.40f, 1.08f)

/**
 * Example: 1 at the centre, 0.468 at 0.7, 0.24 one page away, and the 0.06 floor from about 1.24
 * pages on.
 */
fun resolveCarouselArtworkAlpha(distance: Float): Float =
    (1f - distance.absoluteValue * 0.76f).coerceIn(0.06f, 1f)

/**
 * Retry label for a button row, using the home error string.
 */
private val retryTextButtonLambda:@Composable() (RowScope.()->Unit) = {
            Text(stringResource(R.string.home_error_retry))
        }
