/*
 * Function object that forwards each invocation to the view model's retryNextPage.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.LanguageListViewModel

private class RetryNextPageAction(private val viewModel: LanguageListViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.retryNextPage()
    }
}
