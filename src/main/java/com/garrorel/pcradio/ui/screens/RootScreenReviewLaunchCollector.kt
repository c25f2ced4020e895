/*
 * Handles each review launch request by trying the in-app review or the store listing through the
 * runner. It then tells the view model whether the review was shown.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import com.garrorel.pcradio.ui.review.InAppReviewOrStoreFallbackRunner
import com.garrorel.pcradio.ui.review.findActivity
import com.garrorel.pcradio.viewmodel.InAppReviewViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class `RootScreenReviewLaunchCollector`(
    private val context: Context,
    private val inAppReviewRunnerForPrompt: InAppReviewOrStoreFallbackRunner,
    private val inAppReviewViewModel: InAppReviewViewModel,
) : FlowCollector<Unit> {
    /**
     * The Unit value carries no data, so each emission is only a trigger.
     */
    override suspend fun emit(
        value: Unit,
    ) {
        val reviewShown = inAppReviewRunnerForPrompt.launchOrOpenStoreListing(
            activity = context.findActivity(),
            context = context,
        )
        // The runner's Boolean result is passed through unchanged as the success flag.
        inAppReviewViewModel.onReviewFlowLaunchResult(isSuccessful = reviewShown)
    }
}
