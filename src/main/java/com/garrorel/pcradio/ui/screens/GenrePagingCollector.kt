/*
 * Turns a flow of page-request flags into view-model paging calls. Each true value advances either
 * the search results or the regular genre list.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that loads the next page when a page request is emitted.
 */
class GenrePagingCollector(
    private val viewModel: GenreListViewModel,
    private val wasSearched: State<Boolean>,
    private val hasNextPage: State<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // Search paging takes priority and is not gated by hasNextPage. False values do
            // nothing.
            if (wasSearched.value) {
                viewModel.loadNextSearchPage()
            } else if (hasNextPage.value) {
                viewModel.incrementCurrentPage()
            }
        }
    }
}
