package com.garrorel.pcradio.ui.screens

/**
 * Returns true only when an item is visible, the list is not empty, more pages exist, no load
 * is running and loading is allowed. The trigger index is clamped at 0. With 50 items and
 * prefetch 5, index 45 triggers. With 3 items and prefetch 10, any visible index triggers.
 */
fun shouldLoadNextPageForLazyLayout(
    lastVisibleItemIndex: Int?,
    totalItemsCount: Int,
    prefetchDistance: Int,
    hasMorePages: Boolean,
    isLoadingNextPage: Boolean,
    canLoadNextPage: Boolean,
): Boolean =
    lastVisibleItemIndex != null && totalItemsCount > 0 && hasMorePages && !isLoadingNextPage &&
        canLoadNextPage && lastVisibleItemIndex >= (totalItemsCount - prefetchDistance).coerceAtLeast(0)
