/*
 * Turns each emitted list index into a window of station rows and queues Coil image requests at
 * 144 by 144 for their logos before they appear. The shared prefetchedLogoUrls set records every
 * URL already queued, so repeated emissions never enqueue the same logo twice.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import coil.Coil
import coil.request.ImageRequest
import com.garrorel.pcradio.ui.components.rememberLoadedStationLogo
import kotlinx.coroutines.flow.FlowCollector
import java.util.LinkedHashSet

private class PrefetchStationLogosCollector(
    private val listHeaderItemCount: Int,
    private val stationRows: List<FilteredStationRowUi>,
    private val prefetchedLogoUrls: LinkedHashSet<String>,
    private val context: Context
) : FlowCollector<Int> {
    // Prefetches logos for up to 24 station rows following the given list index.
    override suspend fun emit(value: Int) {
        // Maps a list index to a stationRows index by removing header items and stepping one past,
        // e.g. value 5 with 2 headers gives row 4; indices inside the header clamp to 0.
        val firstVisibleIndex = (value - listHeaderItemCount + 1).coerceAtLeast(0)
        val end = (firstVisibleIndex + 24).coerceAtMost(stationRows.size)
        // Returns early when the window is empty, such as an empty list or a start past the last
        // row.
        if (firstVisibleIndex >= end) return

        // Blank URLs fail before add and are never recorded; add returns false for URLs queued
        // earlier, which drops them.
        stationRows.subList(firstVisibleIndex, end)
            .asSequence()
            .map { it.logoUrl }
            .filter { it.isNotBlank() && prefetchedLogoUrls.add(it) }
            .forEach { url ->
                Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context)
                        .data(url)
                        .size(144, 144)
                        .crossfade(false)
                        .listener(
                            onStart = {},
                            onSuccess = { _, _ ->
                                rememberLoadedStationLogo(url)
                            },
                            onError = { _, _ -> },
                            onCancel = {}
                        )
                        .build()
                )
            }
    }
}
