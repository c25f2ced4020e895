/*
 * Calls onLoadMore each time the collected flow emits true, and ignores every false value.
 */
package com.garrorel.pcradio.ui.components

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            onLoadMore()
        }
    }
}
