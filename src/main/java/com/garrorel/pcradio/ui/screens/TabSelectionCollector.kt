/*
 * Flow collector that maps each page index to a tab and hands it to the latest selection callback.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

class TabSelectionCollector(
    private val tabs: List<LandscapeRelatedTab>,
    private val latestOnTabSelectedDelegate: State<(LandscapeRelatedTab) -> Unit>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Clamping keeps the lookup in range; with three tabs, 5 becomes 2 and -1 becomes 0. An
        // empty tabs list throws.
        latestOnTabSelectedDelegate.value(tabs[value.coerceIn(tabs.indices)])
    }
}
