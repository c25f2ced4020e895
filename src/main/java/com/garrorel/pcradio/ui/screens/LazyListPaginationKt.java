/*
 * Decides whether a lazy list should request its next page, based on how close the last visible
 * item is to the end.
 */
package com.garrorel.pcradio.ui.screens;

import kotlin.ranges.RangesKt___RangesKt;

public abstract class LazyListPaginationKt {
    public static final boolean shouldLoadNextPageForLazyLayout(Integer lastVisibleItemIndex, int totalItemsCount, int prefetchDistance, boolean hasMorePages, boolean isLoadingNextPage, boolean canLoadNextPage) {
        // Every condition must hold. The threshold is max(total − prefetchDistance, 0). With 20
        // items and a distance of 5, index 15 triggers but 14 does not. With 3 items and a
        // distance of 10, the threshold is 0. A null index or an empty list returns false. With a
        // distance of 0, no index below the item count can reach the threshold.
        if (lastVisibleItemIndex != null && totalItemsCount > 0 && hasMorePages && !isLoadingNextPage && canLoadNextPage && lastVisibleItemIndex.intValue() >= RangesKt___RangesKt.coerceAtLeast(totalItemsCount - prefetchDistance, 0)) {
            return true;
        }
        return false;
    }
}
