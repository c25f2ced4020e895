/*
 * Wraps the review view model's later action as a no-argument click callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

private class InAppReviewLaterClick(
    private val viewModel: InAppReviewViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onLaterClick()
    }
}
