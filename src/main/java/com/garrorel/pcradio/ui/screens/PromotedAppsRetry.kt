/*
 * Wraps the promoted apps view model's retry as a no-argument click callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.PromotedAppsViewModel

private class PromotedAppsRetry(
    private val viewModel: PromotedAppsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
