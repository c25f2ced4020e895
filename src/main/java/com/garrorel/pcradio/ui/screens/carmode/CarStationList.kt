package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.ads.ItemsWithNativeAdsList
import com.garrorel.pcradio.ui.components.rememberDeferUncachedListImages

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Composable
fun CarStationList(
    stations: List<CarStationListItem>,
    onStationClick: (CarStationListItem) -> Unit,
    isFavorite: (Int) -> Boolean,
    onFavoriteClick: (CarStationListItem) -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    hasMore: Boolean = true,
    onLoadMore: (() -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
    headerItems: List<CarStationListItem> = emptyList(),
    footerItems: List<CarStationListItem> = emptyList(),
    itemPlaceholder: @Composable (itemIndex: Int) -> Unit = { _ -> },
    contentPadding: PaddingValues = PaddingValues(
        top = 0.dp,
        bottom = 120.dp,
    ),
) {
    // Footer items are left out. A change in stations or headers restarts the paging effect.
    val totalItemCount = stations.size + headerItems.size
    val deferUncachedImages = rememberDeferUncachedListImages(listState)
    val loadMoreThreshold = 5

    // Requests the next page once the last visible item gets within the threshold of the list end.
    LaunchedEffect(listState, totalItemCount, isLoading, hasMore, onLoadMore) {
        val loadMore = onLoadMore ?: return@LaunchedEffect
        if (!hasMore || isLoading || stations.isEmpty()) return@LaunchedEffect
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .map { lastVisibleIndex ->
                val totalItemsCount = listState.layoutInfo.totalItemsCount
                // Counts every item the lazy list holds, not just stations. With 40 items and a
                // threshold of 5, paging starts once index 35 is visible. With fewer than 5 items,
                // the bound clamps to 0, so any visible item qualifies.
                lastVisibleIndex != null && totalItemsCount > 0 &&
                    lastVisibleIndex >= (totalItemsCount - loadMoreThreshold).coerceAtLeast(0)
            }
            .distinctUntilChanged()
            .collect { shouldLoadMore ->
                if (shouldLoadMore && !isLoading && hasMore) {
                    loadMore()
                }
            }
    }

    ItemsWithNativeAdsList(
        payloadItems = stations,
        headerItems = headerItems,
        footerItems = footerItems,
        state = listState,
        itemKey = { it.id },
        itemContent = { station, _ ->
            CarStationCard(
                title = station.name,
                logoUrl = station.logoUrl,
                isFavorite = isFavorite(station.id),
                onFavoriteClick = { onFavoriteClick(station) },
                onActivate = { onStationClick(station) },
                deferUncachedImages = deferUncachedImages
            )
        },
        itemPlaceholder = itemPlaceholder,
        modifier = modifier
            .fillMaxSize()
            .background(carModeBackgroundColor),
        contentPadding = contentPadding,
        isLoading = isLoading,
        loadFooter = { CircularProgressIndicator() },
    )
}
