/*
 * Suspends for as long as the review request flow keeps emitting. Each request goes to
 * RootScreenReviewLaunchCollector, which launches the review and reports the outcome to the view
 * model.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import com.garrorel.pcradio.ui.review.InAppReviewOrStoreFallbackRunner
import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

internal suspend fun collectReviewLaunchRequests(
    inAppReviewViewModel: InAppReviewViewModel,
    context: Context,
    inAppReviewRunnerForPrompt: InAppReviewOrStoreFallbackRunner,
) {
    inAppReviewViewModel.reviewLaunchRequests.collect(
        RootScreenReviewLaunchCollector(
            context = context,
            inAppReviewRunnerForPrompt = inAppReviewRunnerForPrompt,
            inAppReviewViewModel = inAppReviewViewModel,
        ),
    )
}
