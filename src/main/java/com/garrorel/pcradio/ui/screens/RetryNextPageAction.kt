/*
 * Exposes the view model's retryNextPage as a plain callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.GenreListViewModel

internal fun retryNextPageAction(viewModel: GenreListViewModel): () -> Unit {
    return viewModel::retryNextPage
}
