/*
 * Collects a Boolean flow and asks HistoryViewModel to load the next history page each time true
 * arrives.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.HistoryViewModel

import kotlinx.coroutines.flow.FlowCollector

/** Ленивая догрузка следующей страницы истории. */
class HistoryPageCollector(
    private val viewModel: HistoryViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False values do nothing.
        if (value) viewModel.loadNextHistoryPage()
    }
}
