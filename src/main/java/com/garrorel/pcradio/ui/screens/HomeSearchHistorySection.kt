/*
 * Collects the search view model's history, trending-query, trending-loading and trending-failure
 * flows as lifecycle-aware state and passes them, with the caller's visibility, query and
 * callbacks, to the history panel, where trending data feeds the popular parameters.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

/**
 * Stateful wrapper for [HomeSearchHistoryPanel]: collects the view model's history and
 * trending flows and passes them to the panel.
 */
@Composable
fun HomeSearchHistorySection(
    viewModel: StationsSearchViewModel,
    visible: Boolean,
    query: String,
    onQueryClick: (String) -> Unit,
    onRetryPopular: () -> Unit,
) {
    // Collection runs only while the lifecycle is at least started, and each new value recomposes
    // the panel.
    val history by viewModel.history.collectAsStateWithLifecycle()
    val trendingQueries by viewModel.trendingQueries.collectAsStateWithLifecycle()
    val loading by viewModel.searchTrendingLoading.collectAsStateWithLifecycle()
    val trendingFailed by viewModel.searchTrendingFailed.collectAsStateWithLifecycle()
    // Keyed on viewModel, so one bound reference is kept across recompositions and replaced only
    // when the view model instance changes.
    val onClearHistory = remember(viewModel) { viewModel::clearSearchHistory }
    HomeSearchHistoryPanel(
        active = visible,
        recentQueries = history,
        popularQueries = trendingQueries,
        popularLoading = loading,
        onQueryClick = onQueryClick,
        onClearHistory = onClearHistory,
        query = query,
        popularError = trendingFailed,
        onRetryPopular = onRetryPopular,
    )
}
