/*
 * Runs the load callback once for each true value this collector receives; false does nothing.
 */
package com.garrorel.pcradio.ui.screens

import kotlinx.coroutines.flow.FlowCollector

private class NextPageCollector(
    private val onLoadNextPage: () -> Unit
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) onLoadNextPage()
    }
}
