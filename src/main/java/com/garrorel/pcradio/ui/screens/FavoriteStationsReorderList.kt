/*
 * Shows favorite stations in reorder mode by adapting FavoriteStationUi items to the generic
 * FavoriteItemsReorderList, using the station id as the item key. Each row shows a logo, a
 * one-line name and a genre summary, with a drag handle supplied by the generic list. When the
 * user commits a new order, the ids that come back are mapped to station items before the caller
 * is notified. A logo value that already starts with "http" is used as given; any other value is
 * passed through NetworkModule.resolveMediaUrl.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.ui.components.resolveStationListItemColors
import com.garrorel.pcradio.ui.components.StationListItemTokens
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.viewmodel.FavoriteStationUi

import kotlin.text.startsWith

@Composable
fun FavoriteStationsReorderList(
    items: List<FavoriteStationUi>,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(vertical = 4.dp),
    onOrderCommitted: (List<FavoriteStationUi>) -> Unit,
    selectedId: Int? = null,
) {
    // Committed ids are looked up in the items passed to this composition, and mapNotNull drops
    // any id not found there; for example, ids [7, 3] with items for stations 3 and 7 give
    // [station 7, station 3]. In each row the drag flag drives both isActive and isDragging, the
    // third row argument is ignored, and a row is selected only when selectedId is non-null and
    // equals its station id.
    FavoriteItemsReorderList(
        items = items,
        itemId = { it.station.id },
        listState = listState,
        onOrderCommitted = { ids -> onOrderCommitted(ids.mapNotNull { id -> items.firstOrNull { it.station.id == id } }) },
        modifier = modifier,
        contentPadding = contentPadding,
        row = { item, isDragging, _, handleModifier ->
            val stationId = item.station.id
            FavoriteStationReorderRow(
                ui = item,
                isActive = isDragging,
                isDragging = isDragging,
                modifier = Modifier,
                handleModifier = handleModifier,
                selected = selectedId != null && stationId == selectedId,
            )
        },
    )
}

@Composable
fun FavoriteStationReorderRow(
    ui: FavoriteStationUi,
    isActive: Boolean,
    isDragging: Boolean,
    modifier: Modifier,
    handleModifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    val metrics = rememberFavoriteReorderMetrics()
    val colors = resolveStationListItemColors(selected)
    val logoUrl = resolveFavoriteStationLogoUrl(ui)
    // The handle tag is built from the station id, so id 42 gives "favorite_reorder_handle_42", a
    // distinct tag for each station.
    val reorderKey = "favorite_reorder_handle_" + ui.station.id
    FavoriteReorderRow(
        selected = selected,
        showDivider = false,
        handleModifier = handleModifier,
        handleTag = reorderKey,
        modifier = modifier,
    ) {
        // ContentScale.Fit keeps the whole logo visible inside the square size taken from the
        // reorder metrics.
        StationLogoImage(
            logoUrl = logoUrl,
            contentDescription = ui.station.name,
            modifier = Modifier.size(metrics.squareLogoSize),
            shape = StationListItemTokens.logoShape,
            contentScale = ContentScale.Fit,
            alignment = Alignment.Center,
        )
        Spacer(Modifier.width(metrics.logoToTextSpacing))
        // weight(1f) gives the text column whatever width remains after the logo and spacer, which
        // lets long names and genre lists be cut with an ellipsis.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null station name is shown as empty text rather than failing.
            Text(
                text = ui.station.name.orEmpty(),
                style = StationTypographyTokens.listTitleStyle(
                    baseStyle = MaterialTheme.typography.bodyLarge,
                    fontSize = metrics.titleFontSize,
                    lineHeight = metrics.titleLineHeight,
                    selected = selected,
                ),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(StationListItemTokens.titleSubtitleSpacing))
            // The subtitle is built from the names of the station's genres and is colored
            // according to the selected state.
            Text(
                text = ui.station.genres.stationGenreSummary { it.name },
                style = MaterialTheme.typography.bodySmall,
                color = colors.subtitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A null logo becomes an empty string before the check, so it goes through resolveMediaUrl; the
 * "http" prefix test also matches "https" addresses.
 */
fun resolveFavoriteStationLogoUrl(ui: FavoriteStationUi): String {
    val source = ui.station.logo_file_name_url.orEmpty()
    return if (source.startsWith("http")) source else NetworkModule.resolveMediaUrl(source)
}
