package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import kotlin.ranges.coerceIn
import kotlin.ranges.coerceAtLeast

@Composable
fun StationCarouselPage(
    stations: List<CarStationListItem>,
    onPlayStation: (CarStationListItem) -> Unit,
    onSeeAll: () -> Unit,
    seeAllLabel: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false
) {
    val tokens = CarModeTokens
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The spinner shows only while loading with nothing to show yet; if stations are already
        // present during a load, the row stays visible.
        if (isLoading && stations.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .height(tokens.tabsPagerHeight),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = carModeStationCardFavoriteColor.copy(alpha = 0.72f)
                )
            }
        } else {
            if (stations.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(tokens.tabsPagerHeight)
                        .padding(horizontal = tokens.carouselHorizontalPadding),
                    contentAlignment = Alignment.CenterStart
                ) {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.no_stations_found),
                        color = carModeSecondaryTextColor.copy(alpha = 0.72f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            } else {
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = tokens.carouselHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(tokens.carouselSpacing)
                ) {
                    // Keys include the index as well as the id, so a station listed twice still
                    // gets a unique key; LazyRow rejects duplicate keys.
                    itemsIndexed(
                        items = stations,
                        key = { index, station -> "car_station_${station.id}_$index" }
                    ) { _, station ->
                        CarStationItem(
                            station = station,
                            onPlayStation = onPlayStation
                        )
                    }
                    // The "see all" tile always follows the last station, and only appears when
                    // the list is non-empty.
                    item(key = "car_mode_carousel_see_all") {
                        CarCarouselSeeAllTile(
                            seeAllLabel,
                            onSeeAll
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun Modifier.carModeButtonChrome(
    shape: Shape,
    selected: Boolean = false
): Modifier {
    val colors = resolveCarModeButtonChromeColors(
        MaterialTheme.colorScheme,
        selected
    )
    val shadowElevation = if (selected) {
        CarModeTokens.buttonSelectedShadowElevation
    } else {
        CarModeTokens.buttonShadowElevation
    }
    // The shadow comes before the clip so it is drawn outside the shape rather than cut off; the
    // fill comes after the clip so it takes the shape's outline.
    return this
        .shadow(
            elevation = shadowElevation,
            shape = shape,
            ambientColor = colors.glow,
            spotColor = colors.glow
        )
        .clip(shape)
        .background(colors.fill)
}

@Composable
fun Modifier.carModeTvRemoteClick(
    onClick: () -> Unit,
    shape: Shape,
    enabled: Boolean = true
): Modifier {
    // Remembered so the same source and requester are kept across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The clickable and the focusable share one interaction source, so focus gained by either one
    // drives the highlight. The highlight is shown only while enabled.
    return this
        .focusRequester(focusRequester)
        .clip(shape)
        .appTvRemoteFocusHighlight(
            focused && enabled,
            shape
        )
        .appTvRemoteActivation(
            onClick,
            enabled
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick
        )
        .focusable(
            enabled = enabled,
            interactionSource = interactionSource
        )
}

fun resolveCarModeArtworkMetrics(
    availableWidthDp: Dp,
    screenWidth: Int,
    screenHeight: Int
): CarModeArtworkMetrics {
    // Screen sizes are read as dp, and a square screen counts as portrait.
    val isLandscape = screenWidth > screenHeight
    val widthFactor = if (isLandscape) 0.22f else 0.43f
    val heightFactor = if (isLandscape) 0.38f else 0.27f
    // For example, a 1280x720 landscape screen gives 281.6dp by width and 273.6dp by height before
    // clamping.
    val targetByWidth = (screenWidth.dp * widthFactor).coerceIn(
        CarModeTokens.centerArtworkMinSize,
        CarModeTokens.centerArtworkMaxSize
    )
    val targetByHeight = (screenHeight.dp * heightFactor).coerceIn(
        CarModeTokens.centerArtworkMinSize,
        CarModeTokens.centerArtworkMaxSize
    )
    // Floored at the minimum size, so a row narrower than the padding plus that minimum still gets
    // the minimum artwork.
    val safeRowWidth = (
        availableWidthDp - CarModeTokens.centerArtworkRowSafetyPadding
        ).coerceAtLeast(CarModeTokens.centerArtworkMinSize)
    // The smallest of the three limits wins, clamped again into the token range.
    val size = minOf(targetByWidth, targetByHeight, safeRowWidth)
        .coerceIn(
            CarModeTokens.centerArtworkMinSize,
            CarModeTokens.centerArtworkMaxSize
        )
    // Corners are 18% of the size, so 200dp artwork gets a 36dp radius before clamping.
    val cornerRadius = (size * 0.18f).coerceIn(
        CarModeTokens.centerArtworkMinCornerRadius,
        CarModeTokens.centerArtworkMaxCornerRadius
    )
    return CarModeArtworkMetrics(
        size,
        cornerRadius
    )
}
