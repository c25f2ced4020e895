/*
 * Exposes the review view model's onDismissRequest as a bound callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

fun dismissRequestOf(
    inAppReviewViewModel: InAppReviewViewModel,
): () -> Unit = inAppReviewViewModel::onDismissRequest
