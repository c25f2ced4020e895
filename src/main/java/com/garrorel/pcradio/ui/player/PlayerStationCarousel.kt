/*
 * Draws a horizontal, lazily built row of station logo cards and asks the caller for more stations
 * once the last visible item nears the end of the list. PlayerStationCarousel removes duplicate
 * stations by id and lays them out. It marks the card whose id matches currentStationId and shows
 * a spinner, either after the cards or centred when the list is empty. It can also show an
 * empty-state hint below the row. Each card is drawn by PlayerStationLogoCard, which picks the
 * logo's aspect ratio and shape through resolvePlayerStationLogoAspectRatio. Sizes and spacing
 * come from PlayerStationCarouselTokens.
 */
package com.garrorel.pcradio.ui.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.StationLogoImage

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Horizontal row of station logo cards that asks for more stations when the
 * last visible item comes close to the end of the list.
 */
@Composable
fun PlayerStationCarousel(
    title: String?,
    stations: List<StationPlayerState>,
    isLoading: Boolean,
    showEmptyHint: Boolean,
    currentStationId: Int?,
    emptyText: String?,
    onLoadMore: () -> Unit,
    onStationClick: (StationPlayerState) -> Unit,
    modifier: Modifier = Modifier,
    nameColor: Color = MaterialTheme.colorScheme.onSurface,
    showName: Boolean = true,
    containerColor: Color? = null

) {

    // The scroll state is read by the load-more effect below and passed to the LazyRow, so both
    // see the same layout info.
    val listState = rememberLazyListState()

    val container = containerColor ?: MaterialTheme.colorScheme.surfaceContainerHigh

    // Without a name line, the row only needs to be as tall as one logo tile, so its minimum
    // height drops to the tile size.
    val carouselMinHeight = if (showName) PlayerStationCarouselTokens.carouselMinHeight else PlayerStationCarouselTokens.logoTileSize

    // distinctBy keeps the first station for each id. LazyRow keys must be unique, so a repeated
    // id would otherwise break the keyed items below. The filtered list is recomputed only when
    // the stations list changes.
    val uniqueStations = remember(stations) { stations.distinctBy { it.id } }

    // Keying on the list size restarts the effect each time stations arrive. That resets
    // distinctUntilChanged, so the current last index is checked again against the new threshold.
    LaunchedEffect(listState, uniqueStations.size) {

        // For example, with 20 stations the lastIndex is 19 and the threshold is 16, so load-more
        // fires once item 16 or later is visible. With 2 stations the threshold is coerced to 0,
        // so any visible item fires it. The trailing loading item has index equal to the size,
        // which also passes the check.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { last ->
                val threshold = (uniqueStations.lastIndex - 3).coerceAtLeast(0)
                // Only a changed last index, or an effect restart, leads to a call. Scrolling
                // within the same last item does not call onLoadMore again.
                if (last != null && last >= threshold && !isLoading) {
                    onLoadMore()
                }
            }

    }

    // When the list is empty, nothing is loading and no hint is wanted, nothing is drawn. The
    // effect above is declared before this return, so it still runs.
    if (uniqueStations.isEmpty() && !isLoading && !showEmptyHint) return

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (!title.isNullOrBlank()) {

            Text(
                text = title, modifier = Modifier.padding(horizontal = PlayerStationCarouselTokens.horizontalContentPadding),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.height(PlayerStationCarouselTokens.titleBottomSpacing))

        }
        // The minimum height keeps the area the same size whether it holds cards, only the centred
        // spinner, or nothing.
        Box(
            modifier = Modifier.fillMaxWidth().heightIn(min = carouselMinHeight),
            contentAlignment = Alignment.CenterStart
        ) {

            LazyRow(
                state = listState, modifier = Modifier.fillMaxWidth(),

                contentPadding = PaddingValues(horizontal = PlayerStationCarouselTokens.horizontalContentPadding),
                horizontalArrangement = Arrangement.spacedBy(PlayerStationCarouselTokens.cardSpacing)
            ) {
                // Keying items by station id keeps each card's remembered state with its station
                // when the list grows or reorders.
                items(uniqueStations.size, key = { uniqueStations[it].id }) { idx ->
                    val s = uniqueStations[idx]
                    PlayerStationLogoCard(
                        station = s, isSelected = s.id == currentStationId,
                        onClick = { onStationClick(s) }, nameColor = nameColor, showName = showName,
                        containerColor = container
                    )
                }
                // The trailing spinner is added only after existing cards. An empty list gets the
                // centred spinner below instead. Its string key cannot collide with the Int
                // station ids.
                if (isLoading && uniqueStations.isNotEmpty()) {
                    item(key = "loading") {
                        Box(
                            modifier = Modifier.height(carouselMinHeight)
                                .width(PlayerStationCarouselTokens.cardWidth),
                            contentAlignment = Alignment.Center
                        ) {

                            CircularProgressIndicator(
                                modifier = Modifier.size(22.dp),
                                strokeWidth = 2.dp
                            )

                        }
                    }
                }
            }
            // The spinner is aligned to the centre of the Box, over the empty LazyRow.
            if (isLoading && uniqueStations.isEmpty()) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center).size(22.dp),
                    strokeWidth = 2.dp
                )
            }

        }
        // The hint needs three things: showEmptyHint is set, the deduplicated list is empty, and
        // emptyText has visible characters.
        if (showEmptyHint && uniqueStations.isEmpty() && !emptyText.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = emptyText, modifier = Modifier.padding(horizontal = 24.dp),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onBackground
            )
        }

    }

}

/**
 * Renders one clickable station logo card with an optional name below it.
 */
@Composable
fun PlayerStationLogoCard(
    station: StationPlayerState,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    nameColor: Color = MaterialTheme.colorScheme.onSurface,
    showName: Boolean = true,
    cardWidth: Dp = PlayerStationCarouselTokens.cardWidth,
    logoSize: Dp = PlayerStationCarouselTokens.logoTileSize,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainerHigh,

    ) {

    // The flag resets when the logo URL changes. Without a cached value it starts as false (wide
    // ratio) until onSquareLogoDetected reports the real shape.
    // StationLogoImage reports no logo shape, so every logo takes the wide ratio.
    val isSquareLogo by remember(station.logoUrl) { mutableStateOf(false) }
    // When isSquareLogo is false, this gives 1.8.
    val defaultLogoRatio = resolvePlayerStationLogoAspectRatio(isSquareLogo)

    val cardShape = RoundedCornerShape(PlayerStationCarouselTokens.cardCornerRadius)
    // Square logos are clipped to the card's rounded corners. Wide logos use a plain rectangle
    // because the surrounding Box already clips to the card shape.
    val imageShape: Shape = if (isSquareLogo) cardShape else RectangleShape

    // A wide logo fills the tile's width and takes its height from the ratio. For example, a tile
    // 90 units wide gives an image 50 units tall, centred in the Box.
    val cardModifier = if (isSquareLogo) {
        Modifier.fillMaxSize().aspectRatio(defaultLogoRatio)
    } else {
        Modifier.fillMaxWidth().aspectRatio(defaultLogoRatio)
    }

    val cardColors = CardDefaults.cardColors(containerColor = containerColor)

    // The selected card gets a 2dp primary-coloured border. Every other card gets 1dp in onSurface
    // at 35% alpha.
    val borderStroke = if (isSelected) 2.dp else 1.dp

    val borderColor = if (isSelected)
        MaterialTheme.colorScheme.primary
    else
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f)
    // This localized string, built from the station name, serves both as the Column's semantics
    // description and as the image's content description.
    val contentDescription = stringResource(R.string.player_station_cd, station.name)
    // The width is fixed to cardWidth and the click target covers both the logo and the name
    // beneath it.
    Column(
        modifier = modifier.width(cardWidth).clickable(
            onClick = onClick
        ).semantics {
            this.contentDescription =
                contentDescription
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            colors = cardColors, shape = cardShape,
            border = BorderStroke(borderStroke, borderColor)
        ) {
            Box(
                modifier = Modifier.size(logoSize).clip(cardShape),
                contentAlignment = Alignment.Center
            ) {
                StationLogoImage(
                    logoUrl = station.logoUrl,
                    contentDescription = contentDescription,
                    modifier = cardModifier,
                    shape = imageShape,
                    showBackground = false,
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.Center,
                )
            }
        }
        // The name is limited to one line and ellipsized so long names do not widen or heighten
        // the card.
        if (showName) {
            Spacer(modifier = Modifier.height(PlayerStationCarouselTokens.logoTextSpacing))
            Text(
                text = station.name, style = MaterialTheme.typography.labelMedium,
                color = nameColor, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }

}

/**
 * Square logos use a 1:1 ratio, wide logos a 1.8:1 ratio.
 */
fun resolvePlayerStationLogoAspectRatio(isSquareLogo: Boolean): Float {
    // This pure mapping from the shape flag to a width-to-height ratio is what aspectRatio
    // receives in PlayerStationLogoCard.
    if (isSquareLogo) {
        return 1f
    }

    return 1.8f
}
