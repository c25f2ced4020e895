/*
 * Reads latestLoadMore on each true emission, so whichever callback is current at that moment
 * runs, not one captured earlier.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val latestLoadMore: State<() -> Unit>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            latestLoadMore.value.invoke()
        }
    }
}
