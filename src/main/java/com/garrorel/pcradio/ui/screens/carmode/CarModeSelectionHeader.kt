/*
 * Draws the car-mode screen's floating controls and the now-playing header shown above the station
 * list. The back button and the scroll-to-top button share one round, shadowed chrome modifier and
 * the same size and padding tokens, so they look like a matched pair: one is inset from the start
 * and bottom edges, the other from the end and bottom edges, both above the navigation bar. The
 * scroll-to-top button reads a LazyListState that the caller also gives to its list, and it
 * animates that list back to item 0. The header is only a status-bar inset unless a now-playing
 * state with a non-blank station name is supplied.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppRemoteIconButton
import com.garrorel.pcradio.ui.components.FadingMarqueeText
import com.garrorel.pcradio.ui.components.PlayerArtworkCard
import com.garrorel.pcradio.ui.components.shouldShowScrollToTopFab

import kotlinx.coroutines.launch

/**
 * zIndex 2 draws the button over siblings placed later in the same parent. The navigation-bar
 * inset is applied before the token padding, so the padding is measured from above the system bar.
 * Size comes after the padding, so the chrome covers only the button and not its margin.
 */
@Composable
fun CarModeFloatingBackButton(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = CarModeFloatingBackButtonTokens
    AppRemoteIconButton(
        onClick = onBackClick,
        modifier = modifier
            .zIndex(2f)
            .navigationBarsPadding()
            .padding(
                start = tokens.screenPadding,
                bottom = tokens.screenPadding
            )
            .size(tokens.buttonSize)
            .carModeFloatingButtonChrome()
            .testTag("car_mode_floating_back_button")
    ) {
        backArrowIcon()
    }
}

@Composable
fun CarModeFloatingScrollToTopButton(
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    val coroutineScope = rememberCoroutineScope()
    // Scroll offset past which the first item counts as scrolled away
    val scrollThresholdPx = with(LocalDensity.current) { 24.dp.toPx().toInt() }
    // Keyed on the list state and the threshold, so a different list or a density change rebuilds
    // the derived state. With derivedStateOf, recomposition happens only when the combined result
    // changes, not on every scrolled pixel.
    val showScrollToTop by remember(listState, scrollThresholdPx) {
        derivedStateOf {
            // The first argument is true once any item past the first is at the top, or once item
            // 0 has scrolled more than the threshold. For example, at density 2.0 the threshold is
            // 48 px, so item 0 at offset 40 px still counts as not scrolled away. Whether the list
            // can still scroll forward is passed separately.
            shouldShowScrollToTopFab(
                listState.firstVisibleItemIndex > 0 ||
                    listState.firstVisibleItemScrollOffset > scrollThresholdPx,
                listState.canScrollForward
            )
        }
    }
    val screenPadding = CarModeFloatingBackButtonTokens.screenPadding

    // Padding and zIndex sit on the AnimatedVisibility wrapper because the wrapper is the node
    // placed in the parent. The button then fades and scales inside a fixed, padded slot.
    androidx.compose.animation.AnimatedVisibility(
        visible = showScrollToTop,
        modifier = modifier
            .zIndex(2f)
            .navigationBarsPadding()
            .padding(
                end = screenPadding,
                bottom = screenPadding
            ),
        enter = androidx.compose.animation.fadeIn() + androidx.compose.animation.scaleIn(),
        exit = androidx.compose.animation.fadeOut() + androidx.compose.animation.scaleOut()
    ) {
        AppRemoteIconButton(
            onClick = {
                coroutineScope.launch {
                    // Any exception from the animated scroll ends here, including a cancellation
                    // caused by a new user scroll, so a tap never propagates an error out of the
                    // launched coroutine.
                    try {
                        listState.animateScrollToItem(0)
                    } catch (e: Exception) {
                    }
                }
            },
            modifier = Modifier
                .size(CarModeFloatingBackButtonTokens.buttonSize)
                .carModeFloatingButtonChrome()
                .testTag("car_mode_floating_scroll_to_top_button")
        ) {
            scrollToTopIcon()
        }
    }
}

/**
 * Colors are resolved from the current MaterialTheme scheme, so the chrome follows theme changes.
 * The shadow is drawn before the clip so its glow falls outside the circle. Its clip = false
 * leaves the content unclipped at that step, and the later CircleShape clip bounds only the fill.
 */
@Composable
fun Modifier.carModeFloatingButtonChrome(): Modifier {
    val chromeColors = resolveCarModeButtonChromeColors(MaterialTheme.colorScheme)
    return this
        .shadow(
            elevation = CarModeFloatingBackButtonTokens.shadowElevation,
            shape = CircleShape,
            clip = false,
            ambientColor = chromeColors.glow,
            spotColor = chromeColors.glow
        )
        .clip(CircleShape)
        .background(chromeColors.fill)
}

@Composable
fun CarModeSelectionHeader(
    nowPlayingHeaderState: CarModeNowPlayingHeaderState?,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
    ) {
        // A null state, or a station name that is empty or only whitespace, hides both the card
        // and its trailing spacer, leaving just the status-bar inset.
        if (nowPlayingHeaderState != null && nowPlayingHeaderState.stationName.isNotBlank()) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = CarModeSelectionHeaderTokens.nowPlayingCardHorizontalInset,
                        top = CarModeSelectionHeaderTokens.nowPlayingCardTopPadding,
                        end = CarModeSelectionHeaderTokens.nowPlayingCardHorizontalInset
                    ),
                shape = CarModeSelectionHeaderTokens.nowPlayingCardShape,
                color = carModeStationCardBackgroundColor,
                contentColor = carModeStationCardContentColor
            ) {
                Row(
                    modifier = Modifier.padding(CarModeSelectionHeaderTokens.nowPlayingCardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // weight(1f) gives the text column all the width the artwork leaves. A long
                    // station name then ellipsizes at one line instead of pushing the artwork off
                    // the row.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = nowPlayingHeaderState.stationName,
                            style = MaterialTheme.typography.titleMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The track title scrolls as a marquee with faded edges instead of being
                        // cut off, so long titles stay readable within the same width.
                        FadingMarqueeText(
                            text = nowPlayingHeaderState.trackTitle,
                            style = MaterialTheme.typography.bodySmall,
                            color = carModeStationCardSecondaryContentColor,
                            modifier = Modifier.fillMaxWidth(),
                            edgeWidth = CarModeSelectionHeaderTokens.trackFadeEdgeWidth,
                            spacing = 6.dp
                        )
                    }
                    // The seventh argument falls back to the station name when the track title is
                    // blank. For example, title "" with station "Jazz FM" passes "Jazz FM". The
                    // height plus aspectRatio(1f) makes the artwork a square with sides of
                    // artworkHeight.
                    PlayerArtworkCard(
                        nowPlayingHeaderState.stationId,
                        nowPlayingHeaderState.stationLogoUrl,
                        nowPlayingHeaderState.artworkUrl,
                        nowPlayingHeaderState.isArtworkVisible,
                        stringResource(R.string.player_station_logo_cd),
                        nowPlayingHeaderState.trackTitle.takeIf { it.isNotBlank() }
                            ?: nowPlayingHeaderState.stationName,
                        1f,
                        CarModeSelectionHeaderTokens.artworkHeight,
                        CarModeSelectionHeaderTokens.artworkHeight,
                        revealDelayMs = CarModeSelectionHeaderTokens.artworkRevealDelayMs,
                        modifier = Modifier
                            .height(CarModeSelectionHeaderTokens.artworkHeight)
                            .aspectRatio(1f)
                    )
                }
            }
            // Placed inside the if, so the gap below the header exists only when the card is
            // shown.
            Spacer(Modifier.height(CarModeSelectionHeaderTokens.nowPlayingCardBottomSpacing))
        }
    }
}
