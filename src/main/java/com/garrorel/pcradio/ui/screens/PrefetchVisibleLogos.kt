/*
 * Drives logo prefetching from the scroll position. A snapshotFlow reads the last visible item
 * index, repeated values are dropped, and LogoPrefetcher prefetches logos from that index onward.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.garrorel.pcradio.data.dto.StationDto

import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun prefetchVisibleLogos(
    listState: LazyListState,
    results: State<List<StationDto>>,
    prefetchedLogoUrls: LinkedHashSet<String>,
    context: Context
) {
    snapshotFlow {
        // Falls back to 0 when nothing is laid out. Only this index is compared, so new results
        // alone do not retrigger prefetching until the index changes.
        listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    }
        .distinctUntilChanged()
        .collect(
            LogoPrefetcher(
                results = results,
                prefetchedLogoUrls = prefetchedLogoUrls,
                context = context
            )
        )
}
