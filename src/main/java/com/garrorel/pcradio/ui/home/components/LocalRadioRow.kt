/*
 * Draws the home screen's horizontal row of station cards and a matching placeholder row shown
 * while loading. Both rows take card width and spacing from resolveLocalRadioRowMetrics, keyed on
 * screen size, so the placeholders line up with the real cards. The real row trims the stations to
 * a preview count and shows a text message when nothing is left. It wires each card's menu actions
 * from nullable callbacks, drops most of them for user stations, and can add a trailing "more"
 * card.
 */
package com.garrorel.pcradio.ui.home.components

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.ShimmerAnimationScope
import com.garrorel.pcradio.ui.components.StationRectCard
import com.garrorel.pcradio.ui.components.StationRectMoreCard
import com.garrorel.pcradio.ui.components.StationRectShimmer
import com.garrorel.pcradio.ui.components.rememberVisibleHorizontalShimmerCount
import com.garrorel.pcradio.ui.home.homePreviewCapacity
import com.garrorel.pcradio.ui.model.StationUi

/**
 * A null callback leaves that action off the card. User stations lose the favorite, add-to-folder
 * and info actions and their stationId. They still receive the remove-from-folder and alarm
 * callbacks, but remove-from-folder is switched off for them by its flag.
 */
@Composable
fun LocalRadioRow(
    stations: List<StationUi>,
    modifier: Modifier = Modifier,
    onStationClick: (StationUi) -> Unit,
    onMoreClick: (() -> Unit)? = null,
    isFavorite: (StationUi) -> Boolean = { false },
    onAddToFavorite: ((StationUi) -> Unit)? = null,
    onRemoveFromFavorite: ((StationUi) -> Unit)? = null,
    onAddToFolder: ((StationUi) -> Unit)? = null,
    showAddToFolderMenu: Boolean = false,
    onRemoveFromFolder: ((StationUi) -> Unit)? = null,
    showRemoveFromFolderMenu: Boolean = false,
    onAddToAlarm: ((StationUi) -> Unit)? = null,
    showAddToAlarmMenu: Boolean = false,
    onOpenStationInfo: ((StationUi) -> Unit)? = null,
    showMenu: Boolean = true
) {
    val configuration = LocalConfiguration.current
    // Keying remember on width and height recomputes the metrics on rotation or resize, and not on
    // other recompositions.
    val metrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveLocalRadioRowMetrics(
            screenWidthDp = configuration.screenWidthDp,
            screenHeightDp = configuration.screenHeightDp
        )
    }
    // The preview keeps at least 12 stations even when the capacity is smaller: a capacity of 8
    // takes 12, and a capacity of 20 takes 20. A shorter list is kept whole.
    val previewStations = stations.take(homePreviewCapacity().coerceAtLeast(12))
    // The requester is remembered so the first card keeps the same instance across recompositions,
    // which the onEnter handler below depends on.
    val rowFocusRequester = remember { FocusRequester() }

    // After trimming, the list is empty only when stations is empty. Returning early also hides
    // the more card, even when onMoreClick is set.
    if (previewStations.isEmpty()) {
        Text(
            text = stringResource(R.string.home_no_local_stations),
            style = MaterialTheme.typography.bodyMedium
        )
        return
    }

    LazyRow(
        modifier = modifier
            // Entering the row moves focus to the first card
            .focusProperties {
                onEnter = {
                    rowFocusRequester.requestFocus()
                }
            }
            .focusGroup(),
        contentPadding = PaddingValues(
            start = LocalRadioRowTokens.contentPadding,
            end = LocalRadioRowTokens.endContentPadding
        ),
        horizontalArrangement = Arrangement.spacedBy(metrics.cardSpacing)
    ) {
        // Adding the index keeps keys unique when the same station id appears twice. A station
        // that changes position gets a new key, so its item state is not carried over.
        itemsIndexed(previewStations, key = { index, station -> buildLocalRadioRowStationKey(station.id, index) }) { index, station ->
            val isUserStation = station.isUserStation
            // isFavorite is never called for user stations, and they always show as not favorite.
            val isFav = if (isUserStation) false else isFavorite(station)
            // stationId is null for user stations and for ids that are not integers, so "abc"
            // gives null while "42" gives 42.
            StationRectCard(
                name = station.name,
                logoUrl = station.logoUrl,
                modifier = Modifier
                    .width(metrics.cardWidth)
                    .then(
                        if (index == 0) {
                            Modifier.focusRequester(rowFocusRequester)
                        } else {
                            Modifier
                        }
                    ),
                onClick = { onStationClick(station) },
                isFavorite = isFav,
                onAddFavoriteClick = if (isUserStation) null else onAddToFavorite?.let { { it(station) } },
                onRemoveFavoriteClick = if (isUserStation) null else onRemoveFromFavorite?.let { { it(station) } },
                onAddToFolderClick = if (isUserStation) null else onAddToFolder?.let { { it(station) } },
                canAddToFolder = showAddToFolderMenu && !isUserStation,
                onRemoveFromFolderClick = onRemoveFromFolder?.let { { it(station) } },
                canRemoveFromFolder = showRemoveFromFolderMenu && !isUserStation,
                onAddAlarmClick = onAddToAlarm?.let { { it(station) } },
                canAddAlarm = showAddToAlarmMenu,
                onInfoClick = if (isUserStation) null else onOpenStationInfo?.let { { it(station) } },
                showMenuButton = showMenu,
                maxLines = 2,
                stationId = if (isUserStation) null else station.id.toIntOrNull()
            )
        }
        // The fixed key "home_more_card" cannot clash with station keys, which all begin with
        // "local_station_".
        if (onMoreClick != null) {
            item(key = "home_more_card") {
                StationRectMoreCard(
                    onClick = onMoreClick,
                    modifier = Modifier.width(metrics.cardWidth),
                    maxLines = 2
                )
            }
        }
    }
}

// Tablets get compact cards unless the screen is a phone in landscape
internal fun resolveLocalRadioRowMetrics(
    screenWidthDp: Int,
    screenHeightDp: Int
): LocalRadioRowMetrics {
    val isTablet = screenWidthDp >= 600
    val isMobileLandscape = screenWidthDp > screenHeightDp && screenHeightDp < 600

    // A 1280x800 screen gets 100dp cards with 8dp spacing. An 800x400 phone in landscape is over
    // 600 wide but under 600 tall, so it falls back to the token sizes, as does a 400x800 portrait
    // phone.
    return if (isTablet && !isMobileLandscape) {
        LocalRadioRowMetrics(
            cardWidth = 100.dp,
            cardSpacing = 8.dp
        )
    } else {
        LocalRadioRowMetrics(
            cardWidth = LocalRadioRowTokens.cardWidth,
            cardSpacing = LocalRadioRowTokens.cardSpacing
        )
    }
}

@Composable
fun LocalRadioRowShimmer(modifier: Modifier = Modifier) {
    val configuration = LocalConfiguration.current
    val metrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveLocalRadioRowMetrics(
            screenWidthDp = configuration.screenWidthDp,
            screenHeightDp = configuration.screenHeightDp
        )
    }
    // The count is worked out from the dp values as floats plus both paddings, so the placeholders
    // fill the visible width and no more.
    val itemCount = rememberVisibleHorizontalShimmerCount(
        itemWidth = metrics.cardWidth.value,
        spacing = metrics.cardSpacing.value,
        horizontalPadding = LocalRadioRowTokens.contentPadding + LocalRadioRowTokens.endContentPadding
    )
    // The scope holds one shimmer animation, labelled for tooling, that the placeholder cards
    // inside it use.
    ShimmerAnimationScope(animationLabel = "local-radio-row-shimmer") {
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(
                start = LocalRadioRowTokens.contentPadding,
                end = LocalRadioRowTokens.endContentPadding
            ),
            horizontalArrangement = Arrangement.spacedBy(metrics.cardSpacing)
        ) {
            // Placeholder items have no keys and no focus handling, unlike the real row.
            items(itemCount) {
                StationRectShimmer(width = metrics.cardWidth)
            }
        }
    }
}

/**
 * For example, station id "42" at index 3 becomes "local_station_42_3".
 */
internal fun buildLocalRadioRowStationKey(
    stationId: String,
    index: Int
): String = "local_station_${stationId}_$index"
