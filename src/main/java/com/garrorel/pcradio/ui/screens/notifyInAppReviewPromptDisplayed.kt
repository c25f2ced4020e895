/*
 * Suspends while telling the review view model that its prompt was shown.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

suspend fun notifyInAppReviewPromptDisplayed(
    inAppReviewViewModel: InAppReviewViewModel,
) {
    inAppReviewViewModel.onPromptDisplayed()
}
