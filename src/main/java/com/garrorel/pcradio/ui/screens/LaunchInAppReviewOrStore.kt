/*
 * Runs the manual review flow: it finds the hosting activity, asks the runner to launch the review
 * or open the store listing, then reports the outcome.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context

import com.garrorel.pcradio.ui.review.InAppReviewOrStoreFallbackRunner
import com.garrorel.pcradio.ui.review.findActivity
import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

private suspend fun launchInAppReviewOrStore(
    context: Context,
    inAppReviewRunnerForAppSettings: InAppReviewOrStoreFallbackRunner,
    inAppReviewViewModel: InAppReviewViewModel
) {
    val activity = context.findActivity()
    val launched = inAppReviewRunnerForAppSettings.launchOrOpenStoreListing(
        activity = activity,
        context = context
    )
    // The launched flag is reported whatever its value, so the view model sees failures as well as
    // successes.
    inAppReviewViewModel.onManualReviewFlowLaunchResult(launched)
}
