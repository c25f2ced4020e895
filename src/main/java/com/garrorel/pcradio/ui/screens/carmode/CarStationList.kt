/*
 * Shows the car-mode station list with native ads mixed in, and drives paging as the user scrolls.
 * A launched effect watches the last visible index and calls onLoadMore when the end of the list
 * comes within five items. ItemsWithNativeAdsList renders the station cards and ad slots, and
 * shows the loading footer while isLoading is true. Because the effect is keyed on list size and
 * on the loading and hasMore flags, each finished page load restarts the watch.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.ads.ItemsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.NativeAdSlot
import com.garrorel.pcradio.ui.components.rememberDeferUncachedListImages

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Favorite state, favorite toggles and clicks are all left to the caller; isFavorite is asked by
 * station id for each card as it composes.
 */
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
    nativeAdInsertionIndexes: List<Int> = emptyList(),
    nativeAdSlots: List<NativeAdSlot> = emptyList(),
    nativeAdContent: @Composable (slotIndex: Int) -> Unit = emptyNativeAdContent,
    contentPadding: PaddingValues = PaddingValues(
        top = 0.dp,
        bottom = 120.dp,
    ),
) {
    // A change in stations restarts the paging effect.
    val totalItemCount = stations.size
    // Every card gets this flag, so logo loading follows the scroll state of this list.
    val deferUncachedImages = rememberDeferUncachedListImages(listState)
    // The threshold is measured against the lazy layout's total item count, not against
    // stations.size.
    val loadMoreThreshold = 5

    // Requests the next page once the last visible item gets within the threshold of the list end.
    LaunchedEffect(listState, totalItemCount, isLoading, hasMore, onLoadMore) {
        // With no callback there is nothing to request, so no flow is collected.
        val loadMore = onLoadMore ?: return@LaunchedEffect
        // Skipping while loading avoids duplicate requests; when isLoading turns false, the key
        // change relaunches the effect.
        if (!hasMore || isLoading || stations.isEmpty()) return@LaunchedEffect
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .map { lastVisibleIndex ->
                val totalItemsCount = listState.layoutInfo.totalItemsCount
                // With 40 layout items the cutoff index is 35, so showing index 35 or later gives
                // true; with 3 items, coerceAtLeast(0) makes any visible item qualify.
                lastVisibleIndex != null && totalItemsCount > 0 &&
                    lastVisibleIndex >= (totalItemsCount - loadMoreThreshold).coerceAtLeast(0)
            }
            .distinctUntilChanged()
            .collect { shouldLoadMore ->
                if (shouldLoadMore && !isLoading && hasMore) {
                    // Because of distinctUntilChanged, this runs on the first true value and again
                    // only after the value has dropped back to false.
                    loadMore()
                }
            }
    }

    // Keys come from station ids, so ids must be unique; both casts assume each item is a
    // CarStationListItem.
    ItemsWithNativeAdsList(
        items = stations,
        adInsertionIndexes = nativeAdInsertionIndexes,
        nativeAdSlots = nativeAdSlots,
        listState = listState,
        itemKey = { (it as CarStationListItem).id },
        itemContent = { item, _ ->
            val station = item as CarStationListItem
            CarStationCard(
                name = station.name,
                logoUrl = station.logoUrl,
                isFavorite = isFavorite(station.id),
                onFavoriteClick = { onFavoriteClick(station) },
                onClick = { onStationClick(station) },
                deferLogoLoading = deferUncachedImages
            )
        },
        nativeAdContent = nativeAdContent,
        modifier = modifier
            .fillMaxSize()
            .background(carModeBackgroundColor),
        contentPadding = contentPadding,
        showFooter = isLoading,
        footer = loadingFooter,
    )
}
