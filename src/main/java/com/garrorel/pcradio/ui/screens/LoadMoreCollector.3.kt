/*
 * Flow collector that asks shouldLoadPlayerStationsPage whether to load another page, passing each
 * emitted value along with the list size and the loading, failure, activity and next-page flags it
 * captured.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val stations: List<StationPlayerState>,
    private val isLoading: Boolean,
    private val isFailed: Boolean,
    private val isActive: Boolean,
    private val hasNext: Boolean,
    private val onLoadMoreDelegate: State<() -> Unit>,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (shouldLoadPlayerStationsPage(value, stations.size, isLoading, isFailed, isActive, hasNext)) {
            // The delegate is read on every emission, so the latest load-more lambda runs rather
            // than the one present at construction.
            onLoadMoreDelegate.value()
        }
    }
}
