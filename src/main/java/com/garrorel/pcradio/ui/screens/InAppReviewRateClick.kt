/*
 * Wraps the review view model's rate action as a no-argument click callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

private class InAppReviewRateClick(
    private val viewModel: InAppReviewViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onRateClick()
    }
}
