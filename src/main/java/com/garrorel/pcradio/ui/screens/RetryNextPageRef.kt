/*
 * Wraps the view model's retryNextPage as a plain function value.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.CountryListViewModel

class RetryNextPageRef(private val viewModel: CountryListViewModel) : () -> Unit {
    override fun invoke() = viewModel.retryNextPage()
}
